package com.info.dto;

/**
 * An order image that has not gone up yet: its type (BeforeImage / AfterImage), the full path of
 * the local file, and the file name the order lists.
 */
public class UploadImageDto {
	private String imageType;
	private String imagePath;
	private String imageName;

	public void setImageType(String imageType) {
		this.imageType = imageType;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
}

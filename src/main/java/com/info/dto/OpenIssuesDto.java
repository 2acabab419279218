package com.info.dto;

/**
 * One open issue row. OpenIssuesActivity fills it through its setters (the server's fields go
 * into differently named ones there) and OpenIssuesAdapter reads condition, description, category
 * and issue name.
 */
public class OpenIssuesDto {
	private String issueName;
	private String category;
	private String description;
	private String condition;
	private String location;
	private String date;
	private String status;

	public String getIssueName() {
		return issueName;
	}

	public void setIssueName(String issueName) {
		this.issueName = issueName;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}

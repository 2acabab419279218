/*
 * A plain holder for one service order's detail: seven String fields, each with a getter and a
 * setter that store and return the value unchanged, with no checks or conversions. Every field
 * stays null until its setter runs, so a reader must allow for null in any field the answer did
 * not fill.
 */
package com.info.dto;

/**
 * The detail of one service order, filled by ServiceOrderDetail from the orderdetail answer and
 * shown on that screen. notes may hold HTML markup.
 */
public class ServiceOrderDetailDto {
	/**
	 * Field names are not tied to the server's keys here; the caller copies each value in through
	 * its setter.
	 */
	private String workOrderId;
	private String serviceDate;
	private String customername;
	private String serviceStatus;
	private String technicianName;
	private String notes;
	private String serviceType;

	public String getWorkOrderId() {
		return workOrderId;
	}

	public void setWorkOrderId(String workOrderId) {
		this.workOrderId = workOrderId;
	}

	public String getServiceDate() {
		return serviceDate;
	}

	public void setServiceDate(String serviceDate) {
		this.serviceDate = serviceDate;
	}

	public String getCustomername() {
		return customername;
	}

	public void setCustomername(String customername) {
		this.customername = customername;
	}

	public String getServiceStatus() {
		return serviceStatus;
	}

	public void setServiceStatus(String serviceStatus) {
		this.serviceStatus = serviceStatus;
	}

	public String getTechnicianName() {
		return technicianName;
	}

	public void setTechnicianName(String technicianName) {
		this.technicianName = technicianName;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}
}

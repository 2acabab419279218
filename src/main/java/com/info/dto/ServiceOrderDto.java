package com.info.dto;

/**
 * One service order row: ServiceOrderActivity fills it from the serviceOrderMList answer (order,
 * type, status, date; type goes into service) and ServiceOrderAdapter shows it.
 */
public class ServiceOrderDto {
	private String date;
	private String order;
	private String service;
	private String status;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}

/*
 * Pairs one employee's display name with a numeric ID that defaults to 0 until set.
 */
package com.info.dto;

public class TechnicianListDto {
	private String EmployeeName;
	private int EmployeeId;

	public String getEmployeeName() {
		return EmployeeName;
	}

	public void setEmployeeName(String employeeName) {
		EmployeeName = employeeName;
	}

	public int getEmployeeId() {
		return EmployeeId;
	}

	public void setEmployeeId(int employeeId) {
		EmployeeId = employeeId;
	}
}

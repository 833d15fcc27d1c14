/*
 * Result code and message fields shared by subclasses such as DictModel.
 */
package com.calrivel.hourroom.model;

public class BaseModel {
	public String resultCode;
	public String resultMessage;
}

/*
 * Type with no fields or methods.
 */
package com.calrivel.hourroom.model;

public class OrderResponseModel {
}

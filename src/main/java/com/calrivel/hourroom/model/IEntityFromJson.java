/*
 * Contract for models that copy their fields from a JSONObject in place.
 */
package com.calrivel.hourroom.model;

import org.json.JSONObject;

public interface IEntityFromJson {
	public void updateEntity(JSONObject json);
}

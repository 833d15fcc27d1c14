/*
 * Dictionary entry made of a code, a value and a description, parsed from JSON. entityWithJSON
 * maps null input to null, and listWithJSON turns an array into a list while skipping elements
 * that are not JSON objects.
 */
package com.calrivel.hourroom.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DictModel extends BaseModel implements IEntityFromJson {
	public static DictModel entityWithJSON(JSONObject json) {
		DictModel obj = null;
		if (json == null) {
			return null;
		}
		obj = new DictModel();

		obj.updateEntity(json);

		return obj;
	}

	public static List<DictModel> listWithJSON(JSONArray arrJSON) {
		List<DictModel> rst = new ArrayList<DictModel>();
		for (int i = 0; i < arrJSON.length(); i++) {
			// optJSONObject gives null for an element that is not an object, so entityWithJSON
			// returns null and the check below drops it. For example, [{...}, 5, {...}] gives two
			// models.
			JSONObject jobj = arrJSON.optJSONObject(i);
			DictModel obj = entityWithJSON(jobj);
			if (obj != null) {
				rst.add(obj);
			}
		}
		return rst;
	}
	
	public String dictCode;
	public String dictValue;
	public String dictDesc;
	
	public void updateEntity(JSONObject json) {
		if (json == null) {
			return;
		}
		
		// Missing keys become empty strings, not null.
		this.dictCode = json.optString("dictCode");
		this.dictValue = json.optString("dictValue");
		this.dictDesc = json.optString("dictDesc");
	}
}

/*
 * Static helpers shared across the app: a cached user location and device identifier, density
 * conversion for view sizes, resource lookup by name, whole-stream reading from assets and files,
 * string emptiness tests, date formatting, MD5, RC4 and Base64 encoding, gzip inflation, HTML
 * rendering into text views, and JSON-to-entity mapping. Most helpers reach the app through
 * H8Application.getInstance(), so they need the application object to exist first. The location
 * point and the device ID are static caches filled on first read and shared by every caller. City
 * and position lookups fall back in steps from live location to saved settings to the app config.
 */
package com.calrivel.hourroom.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.LightingColorFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrivel.hourroom.H8Application;
import com.calrivel.hourroom.controller.UserController;
import com.calrivel.hourroom.helper.BaseHelper;
import com.calrivel.hourroom.helper.ConfigHelper;
import com.calrivel.hourroom.model.AppConfigModel;
import com.calrivel.hourroom.model.CityModel;
import com.calrivel.hourroom.model.IEntityFromJson;
import com.calrivel.hourroom.model.UserLocationModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PubFun {
	/**
	 * Holds the result of getDevNo; null means it is not yet resolved, so the lookup runs again.
	 */
	private static String deviceID = null;
	/**
	 * Null until set or first read; x holds longitude and y holds latitude, matching the argument
	 * order of setUserLocation.
	 */
	private static PointF locUser = null;

	/**
	 * Hands back the shared point itself, so a caller that changes its fields changes the location
	 * every other caller sees.
	 */
	public static PointF getUserLocation() {
		if (locUser == null) {
			locUser = new PointF(121.4419f, 31.190434f);
		}
		return locUser;
	}

	public static float getUserLocationLon() {
		PointF pt = getUserLocation();
		return pt.x;
	}

	public static float getUserLocationLat() {
		PointF pt = getUserLocation();
		return pt.y;
	}

	/**
	 * Stores a new point instead of changing the old one, so points returned earlier by
	 * getUserLocation keep their old values.
	 */
	public static void setUserLocation(float lon, float lat) {
		PointF loc = new PointF(lon, lat);
		locUser = loc;
	}

	/**
	 * Tries the telephony device ID, then falls back to ANDROID_ID, and caches the first non-null
	 * result so later calls skip the system services; if both are null, the next call looks them
	 * up again.
	 */
	public static String getDevNo()
	{
		if (deviceID == null)
		{
			H8Application app = H8Application.getInstance();
			TelephonyManager tm = (TelephonyManager)app.getSystemService(Context.TELEPHONY_SERVICE);
		    deviceID = tm.getDeviceId();
		    if (deviceID == null) {
		    	deviceID = Settings.System.getString(H8Application.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID); 
		    }
		}
		return deviceID;
	}

	/**
	 * Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3dp at density
	 * 1.5 gives 4.5 + 0.5 = 5, and 10dp gives 15.5, which becomes 15.
	 */
	public static int dip2px(Context context, float dpValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Inverse of dip2px with the same rounding, e.g. 15px at density 1.5 gives 10 + 0.5, which
	 * becomes 10.
	 */
	public static int px2dip(Context context, float pxValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Only positive sizes are scaled, so 0 and the negative constants MATCH_PARENT (-1) and
	 * WRAP_CONTENT (-2) pass through unchanged.
	 */
	public static ViewGroup.LayoutParams sizeWithDP(Context context, int wdp, int hdp)
	{
		int w = wdp;
		int h = hdp;
		if (w > 0) {
			w = dip2px(context, w);
		}
		if (h > 0) {
			h = dip2px(context, h);
		}
		return new ViewGroup.LayoutParams(w, h);
	}
	
	/**
	 * Same scaling rule as sizeWithDP, using the view's own resources; the view gets plain
	 * LayoutParams that replace any earlier ones, including margins or weights.
	 */
	public static void setViewSizeWithDP(View view, int wdp, int hdp)
	{
	    Resources r = view.getResources();
	    float scale = r.getDisplayMetrics().density;
		int w = wdp;
		int h = hdp;
		if (w > 0) {
			w = (int) (w * scale + 0.5f);
		}
		if (h > 0) {
			h = (int) (h * scale + 0.5f);
		}
		ViewGroup.LayoutParams lyp = new ViewGroup.LayoutParams(w, h);
		view.setLayoutParams(lyp);
	}
	
	public static int getDrawableID(String resName) {
		return getResID("drawable", resName);
	}

	/**
	 * Looks the name up within the app's own package; getIdentifier returns 0 when nothing
	 * matches.
	 */
	public static int getResID(String resType, String resName) {
	    H8Application app = H8Application.getInstance();
		Resources res = app.getResources();
		String pkg = app.getPackageName();
		int id = res.getIdentifier(resName, resType, pkg);
		return id;
	}

	/**
	 * A missing asset, a read error or malformed JSON is swallowed and yields null, so callers
	 * must check for null.
	 */
	public static JSONObject getAssetJSON(String fileName) {
		JSONObject json = null;
		try {
			String strJSON = PubFun.readAssetFile(fileName);
			json = new JSONObject(strJSON);
		} catch (Exception e) {
		}
		return json;
	}

	public static String readAssetFile(String fileName) throws IOException {
		AssetManager am = H8Application.getInstance().getAssets();
		InputStream is = am.open(fileName);
		String rst = readAllText(is);
		is.close();
		return rst;
	}

	/**
	 * Copies in 1024-byte chunks until read stops returning data; a null stream gives an empty
	 * array instead of an exception.
	 */
	public static byte[] readAllBytes(InputStream is) throws IOException {
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		int cntR;
		byte[] buf = new byte[1024];
		if (is != null) {
			while ((cntR = is.read(buf)) > 0) {
				bs.write(buf, 0, cntR);
			}
		}
		return bs.toByteArray();
	}

	public static String readAllText(InputStream is) throws IOException {
		// collect all bytes first so multi-byte characters are not split between reads
		ByteArrayOutputStream sb = new ByteArrayOutputStream();
		int cntR;
		byte[] buf = new byte[1024];
		if (is != null) {
			while ((cntR = is.read(buf)) > 0) {
				sb.write(buf, 0, cntR);
			}
		}
		// ByteArrayOutputStream.toString() decodes with the platform default charset; a null
		// stream gives an empty string.
		return sb.toString();
	}

	/**
	 * An instance method, so it needs a PubFun object; it reads the whole file at the given path
	 * into memory.
	 */
	public String readSDCardFile(String fileName) throws IOException {
		File file = new File(fileName);
		FileInputStream fis = new FileInputStream(file);
		String rst = readAllText(fis);
		fis.close();
		return rst;
	}

	public byte[] readSDCardBytes(String fileName) throws IOException {
		File file = new File(fileName);
		FileInputStream fis = new FileInputStream(file);
		byte[] rst = readAllBytes(fis);
		fis.close();
		return rst;
	}

	/**
	 * openFileInput opens a file in the app's private files directory, so the name must not
	 * contain path separators.
	 */
	public String readDataFile(String fileName) throws Exception {
		FileInputStream fis = H8Application.getInstance().openFileInput(fileName);
		String rst = readAllText(fis);
		fis.close();
		return rst;
	}

	public byte[] readDataBytes(String fileName) throws Exception {
		FileInputStream fis = H8Application.getInstance().openFileInput(fileName);
		byte[] rst = readAllBytes(fis);
		fis.close();
		return rst;
	}

	public static boolean strIsEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	public static boolean strIsNotEmpty(CharSequence str) {
		return !strIsEmpty(str);
	}

	/**
	 * True for null, for empty and for whitespace only: " \t" is blank, while " a" returns false
	 * when it reaches index 1.
	 */
	public static boolean strIsBlank(CharSequence str) {
		int strLen;
		if (str == null || (strLen = str.length()) == 0) {
			return true;
		}
		for (int i = 0; i < strLen; i++) {
			if (!Character.isWhitespace(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static boolean strIsNotBlank(CharSequence str) {
		return !strIsBlank(str);
	}

	public static String DateToStr(Date date) {
		return DateToStr(date, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * A new formatter is built on each call, so no formatter state is shared between threads; it
	 * uses the default locale and time zone.
	 */
	public static String DateToStr(Date date, String format) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		String str = simpleDateFormat.format(date);
		return str;
	}
	/**
	 * Formats the time of day in 24-hour form, e.g. 14:05.
	 */
	public static String GetHourByDate(Date date)
	{
		SimpleDateFormat format =new SimpleDateFormat("HH:mm" );
		String str = format.format(date);
		return str;
	}
	/**
	 * Input that does not fit the full pattern is logged and gives null.
	 */
	public static Date StrToDate(String str) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = format.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * An empty string stands in for a digest that could not be computed.
	 */
	public static String GetMD5Base64(String str) {
		byte[] buf = GetMD5Bytes(str);
		if (buf == null)
			return "";
		if (buf.length <= 0)
			return "";
		return Base64.encode(buf);
	}

	/**
	 * Encodes as UTF-8 first so the same text gives the same digest on any device; gives null if
	 * encoding fails.
	 */
	public static byte[] GetMD5Bytes(String str) {
		byte[] bs = null;
		try {
			bs = GetMD5Bytes(str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
		}
		return bs;
	}
	
	/**
	 * Any exception from the digest lookup is swallowed and gives null.
	 */
	public static byte[] GetMD5Bytes(byte[] bytes) {
		byte[] bs = null;
		try {
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.reset();
			algorithm.update(bytes);
			bs = algorithm.digest();
		} catch (Exception e) {
		}
		return bs;
	}

	/**
	 * Each call builds a fresh RC4 object from the key, so no cipher state carries between calls.
	 */
	public static byte[] GetRC4Bytes(byte[] source, String key) {
		RC4 rc4 = new RC4(key);
		return rc4.rc4(source);
	}

	public static byte[] GetRC4Bytes(String str, String key) {
		RC4 rc4 = new RC4(key);
		return rc4.rc4(str);
	}

	public static String GetRC4Base64(String str, String key) {
		byte[] buf = GetRC4Bytes(str, key);
		if (buf == null)
			return "";
		if (buf.length <= 0)
			return "";
		return Base64.encode(buf);
	}

	/**
	 * Unlike GetRC4Bytes it returns nothing; the caller's own buffer is passed to rc4Self.
	 */
	public static void RC4(byte[] buf, String key) {
		RC4 rc4 = new RC4(key);
		rc4.rc4Self(buf);
	}

	public static byte[] UnGZip(byte[] source) throws IOException {
		ByteArrayInputStream bis = new ByteArrayInputStream(source);
		return UnGZip(bis);
	}

	/**
	 * Gathers all inflated output in memory and returns it as one array.
	 */
	public static byte[] UnGZip(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		UnGZip(is, bos);
		byte[] rst = null;
		if (bos != null) {
			rst = bos.toByteArray();
			bos.close();
		}
		return rst;
	}

	/**
	 * Closing the GZIPInputStream also closes the stream passed in; the output stream is left open
	 * for the caller. Data that is not gzip makes the constructor throw an IOException.
	 */
	public static void UnGZip(InputStream is, OutputStream os)
			throws IOException {
		byte[] data = new byte[1024];
		GZIPInputStream gis = new GZIPInputStream(is);
		int cnt;
		while ((cnt = gis.read(data)) > 0) {
			os.write(data, 0, cnt);
		}
		gis.close();
	}

	/**
	 * Each img src is taken as a drawable name in the app package; LinkMovementMethod makes anchor
	 * tags clickable.
	 */
	public static void SetTextViewText(TextView view,String html){
		final Resources resources = H8Application.getInstance().getResources();
		Html.ImageGetter imageGetter=new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				Drawable drawable = resources.getDrawable(PubFun.getDrawableID(source));
				// A drawable's bounds start empty, so without its intrinsic size it would draw
				// nothing.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				return drawable;
			}

		};

		CharSequence charSequence = Html.fromHtml(html,imageGetter,null);//使用getDrawable(String source)获取图片的引用
		view.setText(charSequence);
		view.setMovementMethod(LinkMovementMethod.getInstance());
	}
	/**
	 * Builds the same kind of spanned text without touching any view; images are resolved through
	 * BaseHelper.getResourceId and the given context's resources.
	 */
	public static CharSequence getCharSequence(String html,Context context){
	    	/**
	        * 加载图片显示效果（ImageGetter）
	        */
	        final Context cxt=context;
	        Html.ImageGetter imageGetter=new Html.ImageGetter(){
	            @Override
	            public Drawable getDrawable(String source)
	            {
	        	   Drawable drawable=cxt.getResources().getDrawable(BaseHelper.getResourceId(source));
	               drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());//这一句必须，否则不显示
	               return drawable;
	             }
	        };
	        CharSequence charSequence = Html.fromHtml(html,imageGetter,null);//使用getDrawable(String source)获取图片的引用
	        
	        return charSequence;
	}

	/**
	 * A null string gives null, and malformed JSON is logged and gives null.
	 */
	public static <T extends IEntityFromJson> T entityWithJSON(Class<T> c,
			String jsonString) {
		T rst = null;
		JSONObject json;
		if (jsonString != null) {
			try {
				json = new JSONObject(jsonString);
				rst = entityWithJSON(c, json);
			} catch (JSONException e) {
				rst = null;
				e.printStackTrace();
			}
		}
		return rst;
	}
	/**
	 * newInstance needs a public no-argument constructor; any failure while building the object or
	 * in updateEntity gives null.
	 */
	public static <T extends IEntityFromJson> T entityWithJSON(Class<T> c,
			JSONObject json) {
		T obj;
		if (json == null) {
			obj = null;
		} else {
			try {
				obj = c.newInstance();
				obj.updateEntity(json);
			} catch (Exception e) {
				obj = null;
				e.printStackTrace();
			}
		}
		return obj;
	}
	/**
	 * optJSONObject gives null for elements that are not objects, and those and any failed
	 * entities are skipped, so the list can be shorter than the array.
	 */
	public static <T extends IEntityFromJson> ArrayList<T> listWithJSON(
			Class<T> c, JSONArray arrJSON) {
		ArrayList<T> rst = new ArrayList<T>();
		for (int i = 0; i < arrJSON.length(); i++) {
			T obj = entityWithJSON(c, arrJSON.optJSONObject(i));
			if (obj != null) {
				rst.add(obj);
			}
		}
		return rst;
	}

	/**
	 * Scales decimal degrees to integer millionths, e.g. "12.5" gives 12500000.
	 */
	public static int pointConvert(String str) {
		return (int) (Double.parseDouble(str) * 1000000);
	}

	/**
	 * matches() needs the whole string to be digits: "12" passes, "-3" fails, and the empty string
	 * passes because of the star.
	 */
	public static boolean isInteger(String value) {
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(value).matches();
	}

	/**
	 * Returns {cityID, cityName}; the config branch runs only when the config has cities and the
	 * saved location has empty values for both name and ID.
	 */
	public static String[] getCurrentCityInfo(Context context) {
		String[] cityInfo = new String[]{"附近酒店", ""};
		AppConfigModel appConfig = H8Application.getAppConfig();
		UserLocationModel userLocation = UserController.getUserLocation(context);
		if ((appConfig != null) && (appConfig.cityList.size() > 0) && (userLocation.cityName.equals("")) && (userLocation.city.equals(""))) {
			String cityName = H8Application.getCityName();
			// Starts from the first configured city, then takes the first city whose name starts
			// with the located city name.
			cityInfo[0] = appConfig.cityList.get(0).cityID;
			cityInfo[1] = appConfig.cityList.get(0).cityName;
			Log.v("cityName", cityName);
			for(CityModel city: appConfig.cityList) {
				if(city.cityName.startsWith(cityName)) {//如果定位到的城市存在，就返回定位城市id
					cityInfo[0] = city.cityID;
					cityInfo[1] = city.cityName;
					break;
				}
			}
		} else {
			cityInfo[0] = userLocation.city;
			cityInfo[1] = userLocation.cityName;
		}
		// Both branches can leave the name empty, so a fixed label replaces it.
		if(cityInfo[1].equals(""))
			cityInfo[1]="选择城市";
		return cityInfo;
	}

	/**
	 * Returns {lat, lon}, trying in turn a live fix, the last saved position, the first configured
	 * city and then a fixed coordinate; each fallback step checks only the latitude for emptiness.
	 */
	public static String[] getPositionInfo() {
		String[] position = new String[]{"", ""};
		if (H8Application.getPositionSuccess()) {
			position[0] = H8Application.getLocationLat();
			position[1] = H8Application.getLocationLon();
		} else {
			position[0] = ConfigHelper.getString("LASTPOSITION_LAT", "");
			position[1] = ConfigHelper.getString("LASTPOSITION_LON", "");
			if(position[0].equals("")) {
				AppConfigModel appConfig = H8Application.getAppConfig();
				if((appConfig != null) && (appConfig.cityList.size() > 0)) {
					position[0] = appConfig.cityList.get(0).lat;
					position[1] = appConfig.cityList.get(0).lon;
				}
				if (position[0].equals("")) {
					position[0] = "31.231885";
					position[1] = "121.472345";
				}
			}
		}
		return position;
	}

	/**
	 * Darkens the view's background while pressed and returns false, so the view's own click
	 * handling still receives the event.
	 */
	public static final View.OnTouchListener touchListener =new View.OnTouchListener(){
	   		public boolean onTouch(View v, MotionEvent event) {
	   	         switch (event.getAction())
	   	         {
	   	         case MotionEvent.ACTION_DOWN:
	   	        	// LightingColorFilter multiplies each channel by 0x6D/255 (109/255), so a
	   	        	// channel of 200 becomes about 85.
	   	        	setColorFilter(v, 0x6D6D6D);
	   	            break;
	   	         case MotionEvent.ACTION_UP:
	   	         case MotionEvent.ACTION_OUTSIDE:
	   	         case MotionEvent.ACTION_CANCEL:
	   	        	 setColorFilter(v, null);
	   	            break;
	   	         // Clears the tint once the finger leaves the view; moving back inside does not
	   	         // darken it again until the next ACTION_DOWN.
	   	         case MotionEvent.ACTION_MOVE:
	   	             // Event coordinates and getLocalVisibleRect both use the view's local space,
	   	             // so they can be compared directly.
	   	             Rect r = new Rect();
	   	             v.getLocalVisibleRect(r);
	   	             if (!r.contains((int)event.getX(), (int)event.getY())) {
						 setColorFilter(v, null);
	   	             }
	   	             break;
	   	         }
	   	         
	   	         return false;
	   	      }
	   	      
	   	      // Needs the view to have a background; null clears the tint and any other value
	   	      // becomes a multiplying filter.
	   	      private void setColorFilter(View v, Integer filter) {
	   	    	 if (filter == null) {
	   	    		 v.getBackground().clearColorFilter();
	   	    	 }
	   	    	 else {
		   	    	 LightingColorFilter darken = new LightingColorFilter(filter, 0x000000); // multiplies the red, green and blue components of colors
		   	    	 v.getBackground().setColorFilter(darken);
	   	    	 }
	   	    	 // Makes the drawable redraw so the change of filter shows at once.
	   	    	 v.getBackground().invalidateSelf();
			 }
	};
}

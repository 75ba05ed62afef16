/*
 * Resolves a scanned BLE beacon to a "major-minor" ID from its scan record, works out its maker
 * and battery level, reports that level to a server, and fetches JSON content from a REST API.
 * Results land in static fields shared by every instance: the three parsed responses, Major,
 * Minor, batteryPower and updateResult. The static GATT callback also reads and writes these
 * fields. Non-Onyx beacons go BatteryDetect → getScanRecordPart → getManufacturerAndPower, and
 * then to a Linc scan when no maker matched. The public calls block on AsyncTask.get(). Any
 * failure replaces the static results with placeholders from setDefaultValue.
 */
package iii.org.beaconcontentsdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import iii.org.json.get_beacon_list.Beacon_Result_content;
import iii.org.json.get_beacon_list.Beacon_list;
import iii.org.json.get_beacon_list.ListBeacons;
import iii.org.json.get_beacons_withkey.Beacon_withkey;
import iii.org.json.get_beacons_withkey.KeyBeacon_Result_content;
import iii.org.json.get_beacons_withkey.KeyBeacons;
import iii.org.json.push_message.Coupons;
import iii.org.json.push_message.Products;
import iii.org.json.push_message.Push_message;
import iii.org.json.push_message.Result_content;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

import www.linctronix.com.lincbeaconlib.LincBeaconCallback;
import www.linctronix.com.lincbeaconlib.LincBeaconDevice;
import www.linctronix.com.lincbeaconlib.LincBeaconManager;

/**
 * Construct it first. The constructor fills the static server URLs, the timeout and the
 * placeholder results that the public methods return on any failure.
 */
public class BeaconContent {
	/**
	 * Both UUIDs are used only by mGattCallback, to find the Onyx service and to pick out its
	 * battery characteristic among the read results.
	 */
	static final UUID ONYX_BEACON_SERVICE = UUID.fromString("2aaceb00-c5a5-44fd-0000-3fd42d703a4f");
	static final UUID BATTERY_CHARACTERISTIC = UUID.fromString("2aaceb00-c5a5-44fd-0400-3fd42d703a4f");
	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private LincBeaconManager mLincBeaconManager;
	Context context;
	
	static String TAG = "BeaconContentSDK";
	/**
	 * Set by the constructor and shared by all instances, so building a new instance redirects
	 * every later request.
	 */
	static String api_server;
	static Integer timeout;
	/**
	 * Set to true in getServerDataTask when the HTTP library throws. It is only checked to add a
	 * connectivity hint to the log when JSON parsing fails.
	 */
	static Boolean HttpRequestFailFlag = false;
	/**
	 * Latest parsed (or placeholder) results for the three API calls. They are static, so they are
	 * overwritten by any instance and by setDefaultValue.
	 */
	public static Push_message Push_message;
	public static Beacon_list Beacon_list;
	public static Beacon_withkey Beacon_withkey;
	public static String serverIP = "";
	//linc 原始MAC
	String MacA = "";
	//linc beacon name
	String BeaconName = "";
	
	/**
	 * Scan record from the most recent getBeaconPower/beaconContent call, later sliced by
	 * getScanRecordPart.
	 */
	byte[] scanR;
	int major_i,minor_i;
	/**
	 * Static so the static GATT callback can put the current major and minor into its update URL.
	 */
	static String Major = "";
	static String Minor = "";
	String BeaconID = "";
	/**
	 * Copies of the last decoded major and minor, written in BatteryDetect before the Onyx name
	 * check.
	 */
	public static int onyxmajor;
	public static int onyxminor;
	
	//底下四個字串為透過解析scanRecord來判斷製造商
	String thg = "";
	/**
	 * Lowercase hex strings of fixed byte windows of the scan record. getManufacturerAndPower
	 * compares them against known patterns.
	 */
	String odb = "";
	String rue = "";
	String edd = "";
	
	/**
	 * Maker label chosen for the current beacon. An empty string after classification marks it as
	 * unknown.
	 */
	String currentManufacturer = "";
	/**
	 * Battery value put into every beacon_update_power URL, cast to int there. It is static so the
	 * static GATT callback can write it.
	 */
	static double batteryPower = 0;
	/**
	 * Result of the last power upload: "1" for an OK response, "0" otherwise, and null if the
	 * request threw.
	 */
	static String updateResult = "";

	/**
	 * True when getManufacturerAndPower matched no maker. In that case BatteryDetect skips its own
	 * upload and the Linc scan takes over.
	 */
	public static boolean unknownBeacon = false;
	/**
	 * Returned by getBeaconPower. It is updated by getManufacturerAndPower and by the Linc
	 * callback, but not by the Onyx GATT path.
	 */
	BatteryStatus batteryStatus = new BatteryStatus();

	//Linc Beacon
	private Handler SearchStopHandler = new Handler();
	/**
	 * Set to true when the Linc scan finds the beacon's MAC address, so the delayed stop timer
	 * does not stop the scan a second time.
	 */
	private Boolean LincBeaconFound = false;

	//constructZone.
	public BeaconContent(String server_ip){
		// An empty address falls back to a built-in server. A null argument would throw here,
		// before any default is applied.
		if(server_ip.equals("") || server_ip.isEmpty())
			serverIP = "203.0.113.10";
		else
			serverIP = server_ip;
		
		// All JSON API paths are appended to this base, e.g. "notifications/push_message".
		api_server = "http://"+serverIP+"/api/rest/";

		timeout = 10*1000;

		// Baseline status returned by getBeaconPower when the ID doesn't match and no detection
		// has run.
		batteryStatus.setManufacturer("none");
		batteryStatus.setBatteryPower(0.0);

 		// Fills the static results with a "not yet queried the server" placeholder, so callers get
 		// non-null objects before any request.
 		setDefaultValue(0, "尚未向伺服器查詢");

	}

	//設定預設值
	private static void setDefaultValue(Number Van, String Vstr){
		//Push_message.class
		Push_message = new Push_message();
		// Every text field gets Vstr and every numeric field gets Van. Callers see either real
		// data or a record that plainly carries the error or placeholder text.
		Push_message.result_content = new Result_content();
		Push_message.error_msg = Vstr;
		Push_message.method = Vstr;
		Push_message.resource = Vstr;
		Push_message.result = Vstr;
		Push_message.result_content.contentType = Vstr;

		// Each placeholder list holds exactly one record, so code that reads element 0 still finds
		// an entry.
		List<Products> Vproducts = new ArrayList<Products>();
		Products records = new Products();
		records.setPid(Vstr);
		records.setSellerName(Vstr);
		records.setSellerDescription(Vstr);
		records.setProductBriefDescription(Vstr);
		records.setProductDetailDescription(Vstr);
		records.setOthers(Vstr);
		records.setOriginPrice(Van);
		records.setSellPrice(Van);
		records.setDiscount(Vstr);
		records.setQuantity(Van);
		records.setSurplus(Van);
		records.setPhotoUrl(Vstr);
		records.setValidStartDate(Vstr);
		records.setValidEndDate(Vstr);
		Vproducts.add(records);
		Push_message.result_content.products = Vproducts;

		List<Coupons> Vcoupons = new ArrayList<Coupons>();
		Coupons couponRs = new Coupons();
		couponRs.setCid(Vstr);
		couponRs.setSellerName(Vstr);
		couponRs.setSellerDescription(Vstr);
		couponRs.setCouponBriefDescription(Vstr);
		couponRs.setCouponDetailDescription(Vstr);
		couponRs.setOthers(Vstr);
		couponRs.setQuantity(Van);
		couponRs.setSurplus(Van);
		couponRs.setPhotoUrl(Vstr);
		couponRs.setValidStartDate(Vstr);
		couponRs.setValidEndDate(Vstr);
		Vcoupons.add(couponRs);
		Push_message.result_content.coupons = Vcoupons;


		//Beacon_list.class
		Beacon_list = new Beacon_list();
		Beacon_list.result_content = new Beacon_Result_content();
		Beacon_list.error_msg = Vstr;
		Beacon_list.method = Vstr;
		Beacon_list.resource = Vstr;
		Beacon_list.result = Vstr;

		// Same single-placeholder-record pattern for the beacon list and, below, for the keyed
		// beacon list.
		List<ListBeacons> Vbeacons = new ArrayList<ListBeacons>();
		ListBeacons beacons = new ListBeacons();
		beacons.setUuid(Vstr);
		beacons.setAirlocateUuid(Vstr);
		beacons.setMajor(Van);
		beacons.setMinor(Van);
		beacons.setName(Vstr);
		beacons.setAddress(Vstr);
		beacons.setLatitude(Van);
		beacons.setLongitude(Van);
		beacons.setDescription(Vstr);
		beacons.setStatus(Van);
		beacons.setPower(Van);
		beacons.setX(Van);
		beacons.setY(Van);
		beacons.setMapWidth(Van);
		beacons.setMapHeight(Van);
		Vbeacons.add(beacons);
		Beacon_list.result_content.beacons = Vbeacons;


		//Beacon_withkey.class
		Beacon_withkey = new Beacon_withkey();
		Beacon_withkey.result_content = new KeyBeacon_Result_content();
		Beacon_withkey.error_msg = Vstr;
		Beacon_withkey.method = Vstr;
		Beacon_withkey.resource = Vstr;
		Beacon_withkey.result = Vstr;

		List<KeyBeacons> VBKbeacons = new ArrayList<KeyBeacons>();
		KeyBeacons KBbeacons = new KeyBeacons();
		KBbeacons.setUuid(Vstr);
		KBbeacons.setProximityUuid(Vstr);
		KBbeacons.setMajor(Van);
		KBbeacons.setMinor(Van);
		KBbeacons.setName(Vstr);
		KBbeacons.setAddress(Vstr);
		KBbeacons.setLatitude(Van);
		KBbeacons.setLongitude(Van);
		KBbeacons.setPower(Van);
		VBKbeacons.add(KBbeacons);
		Beacon_withkey.result_content.beacons = VBKbeacons;

	}

	/**
	 * Decodes the beacon ID and runs battery detection only when it equals target, then returns
	 * batteryStatus. For Onyx beacons the GATT read finishes later, so the returned object does
	 * not reflect that reading.
	 */
	public BatteryStatus getBeaconPower(Context con, String target, BluetoothManager bm, BluetoothDevice bd, byte[] scan_record) throws InterruptedException, ExecutionException {

		//讀取Beacon Scan Record 的major與minor
		scanR = scan_record;
		// Big-endian 16-bit values: bytes 25–26 give major and 27–28 give minor. For example,
		// 0x00,0x0A and 0x00,0x05 give 10 and 5. The record must be at least 29 bytes long.
		major_i = (scan_record[25] & 0xff) * 256 + // major
				(scan_record[26] & 0xff);

		minor_i = (scan_record[27] & 0xff) * 256 + // minor
				(scan_record[28] & 0xff);
		//進行major、minor的映射

		Major = String.valueOf(major_i);
		Minor = String.valueOf(minor_i);
		// The ID has the form "major-minor", e.g. "10-5". target must use the same form to match.
		BeaconID = Major+"-"+Minor;
		Log.e(TAG, "BeaconID: "+BeaconID);
		Log.e(TAG, "targetBeacon: "+target);
		//進行比對major與minor
		if(BeaconID.equals(target)){
			Log.i(TAG, "BeaconID: "+BeaconID);
			//Detect Battery of our Beacon...
			BatteryDetect(con, bm, bd, scan_record);

		}else{
			Log.e(TAG, "Not the target.");

		}

		// For a non-matching beacon this holds whatever the previous detection (or the
		// constructor) left.
		return batteryStatus;
	}


	/**
	 * Runs the same ID check and detection as getBeaconPower, then always uploads batteryPower and
	 * posts {beacon_uuid, key} to push_message. It returns the parsed Push_message, or the
	 * placeholder on any failure.
	 */
	public Push_message beaconContent(String beacon_uuid, String app_key, Context con, BluetoothManager bm, BluetoothDevice bd, byte[] scan_record) throws InterruptedException, ExecutionException{
		//beacon_content Function Start...
		//Need get content url.

		//讀取Beacon Scan Record 的major與minor
		scanR = scan_record;
		// Same big-endian major/minor decoding as getBeaconPower. beacon_uuid is compared against
		// the resulting "major-minor" string.
		major_i = (scan_record[25] & 0xff) * 256 + // major
				(scan_record[26] & 0xff);

		minor_i = (scan_record[27] & 0xff) * 256 + // minor
				(scan_record[28] & 0xff);
		//進行major、minor的映射

		Major = String.valueOf(major_i);
		Minor = String.valueOf(minor_i);
		BeaconID = Major+"-"+Minor;

		//進行比對major與minor
		if(BeaconID.equals(beacon_uuid)){
			Log.i(TAG, "BeaconID: "+BeaconID);
			//Detect Battery of our Beacon...
			BatteryDetect(con, bm, bd, scan_record);

		}else{
			Log.e(TAG, "Not the target.");

		}
		
		//透過 beacon_update_power 更新資料庫中的beacon電量資訊
		//beaconContent_Power Function Start...... 開啟Async來取得...

		try {
			System.out.println("IP: "+serverIP);
			// This upload runs whether or not the ID matched. It sends the current static
			// batteryPower, which may come from an earlier beacon.
			String targetUrl = "http://"+serverIP+"/wifi/beacon_update_power?major="+Major+"&minor="+Minor+"&battery="+(int)batteryPower;
			Log.e(TAG, "targetUrl: "+targetUrl);
			// get() blocks until the GET finishes, so updateResult is set before the content
			// request starts.
			BeaconContent.updateResult = new UpdatePowerTask().execute(targetUrl).get();
			Log.e(TAG, "Response was: " + updateResult);
			
		} catch (HttpRequest.HttpRequestException e){
			System.out.println("Error: " + e.getMessage());
			setDefaultValue(0, "查詢發生錯誤");
		} catch (InterruptedException e) {
			Log.d(TAG, "beaconContent_power - InterruptedException: \n"+e.getMessage());
			setDefaultValue(0, "查詢發生錯誤");
		} catch (ExecutionException e) {
			Log.d(TAG, "beaconContent_power - ExecutionException: \n"+e.getMessage());
			setDefaultValue(0, "查詢發生錯誤");
		}
		
		//beaconContent Function Start......
		String ResponsedContent = "";
		//Send to Database for get json about device information.
		String target_url = api_server+"notifications/push_message";
		
		// Keys and values are paired by index, giving {"args":{"beacon_uuid":...,"key":...}}.
		String[] key = new String[] {"beacon_uuid", "key"};
		String[] value = new String[] {beacon_uuid, app_key};
		String sendJsonString = createJsonString(key, value);
		//執行Async取的所有 content 資訊
		try {
			// Blocks the calling thread until the POST completes, so the method can parse and
			// return synchronously.
			ResponsedContent = new getServerDataTask().execute(target_url,sendJsonString).get();
		} catch (InterruptedException e) {
			Log.d(TAG,"beaconContent - InterruptedException: \n"+e.getMessage());
			setDefaultValue(0, "查詢發生錯誤");			
			return Push_message;
		} catch (ExecutionException e) {
			Log.d(TAG,"beaconContent - ExecutionException: \n"+e.getMessage());
			setDefaultValue(0, "查詢發生錯誤");
			return Push_message;
		}
		
		try{
			Gson gson =new Gson();
			// The body may be an error text from getServerDataTask rather than JSON. If Gson
			// rejects it, the catch below falls back to placeholders.
			Push_message = gson.fromJson(ResponsedContent,Push_message.class);
			return Push_message;
		}catch(JsonSyntaxException e){
			// The flag only adds a network-check hint; the fallback is the same either way.
			if(HttpRequestFailFlag){
				Log.d(TAG,"請確認網路連線是否正常?");
			}
			Log.d(TAG,e.getMessage());
			setDefaultValue(0, "查詢發生錯誤");
			return Push_message;
		}
	}
    //全開授權碼，取回所以採集Beacon資訊	[儀表板]
	public Beacon_list loginForBeaconList(String email, String password){
		//取得所有Beacon資訊	
		String ResponsedContent = "";

		//Send to Database for get json about device information.
		String target_url = api_server+"beacons/get_beacon_list";

		// The credentials are sent in the JSON body under "args", as
		// {"args":{"email":...,"password":...}}.
		String[] key = new String[] {"email", "password"};
		String[] value = new String[] {email, password};
		String sendJsonString = createJsonString(key, value);
		
		//執行Async取得所有 content 資訊
		try {
			// Same blocking POST as beaconContent; interruption or task failure returns the
			// placeholder list.
			ResponsedContent = new getServerDataTask().execute(target_url,sendJsonString).get();
		} catch (InterruptedException e) {
			Log.d(TAG,"loginForBeaconList - InterruptedException: \n"+e.getMessage());
			setDefaultValue(0, "查詢發生錯誤");
			return Beacon_list;
		} catch (ExecutionException e) {
			Log.d(TAG,"loginForBeaconList - ExecutionException: \n"+e.getMessage());
			setDefaultValue(0, "查詢發生錯誤");
			return Beacon_list;
		}
		
		try{
		    Gson gson =new Gson();
		    // Replaces the static Beacon_list only when parsing succeeds; otherwise
		    // setDefaultValue resets it.
		    Beacon_list = gson.fromJson(ResponsedContent,Beacon_list.class);
		    return Beacon_list;
		}catch(JsonSyntaxException e){
			if(HttpRequestFailFlag){
				Log.d(TAG,"請確認網路連線是否正常?");
			}
			Log.e(TAG,e.getMessage());
			setDefaultValue(0, "查詢發生錯誤");

		    return Beacon_list;
		}
	}
	
	//全開授權碼，取回所以採集Beacon資訊	[Beacon Condition]
	public Beacon_withkey keyForBeaconList(String appkey){
		//取得所有Beacon資訊	
		String ResponsedContent = "";
		
		//Send to Database for get json about device information.
		String target_url = api_server+"beacons/get_beacons_withkey";
		// A single-pair body: {"args":{"key":appkey}}.
		String[] key = new String[] {"key"};
		String[] value = new String[] {appkey};
		String sendJsonString = createJsonString(key, value);
		
		//執行Async取得所有 content 資訊
		try {
			ResponsedContent = new getServerDataTask().execute(target_url,sendJsonString).get();
		} catch (InterruptedException e) {
			Log.d(TAG,"keyForBeaconList - InterruptedException: \n"+e.getMessage());
			setDefaultValue(0, "查詢發生錯誤");
			return Beacon_withkey;
		} catch (ExecutionException e) {
			Log.d(TAG,"keyForBeaconList - ExecutionException: \n"+e.getMessage());
			setDefaultValue(0, "查詢發生錯誤");
			return Beacon_withkey;
		}
		
		try{
		    Gson gson =new Gson();
		    // Same parse-or-placeholder handling as the other two API calls.
		    Beacon_withkey = gson.fromJson(ResponsedContent,Beacon_withkey.class);
		    return Beacon_withkey;
		}catch(JsonSyntaxException e){
			if(HttpRequestFailFlag){
				Log.d(TAG,"請確認網路連線是否正常?");
			}
			Log.e(TAG,e.getMessage());
			setDefaultValue(0, "查詢發生錯誤");
		    return Beacon_withkey;
		}
	}
	
	/**
	 * Background POST of a JSON string. Argument 0 is the URL and argument 1 is the body; a third
	 * argument marks the single retry.
	 */
	private class getServerDataTask extends AsyncTask<String, Long, String> {

		@Override
		protected void onProgressUpdate(Long... progress) {
		}

		@Override
		protected void onPostExecute(String responseBody) {
		}

		@Override
		protected String doInBackground(String... httpTxt) {
			String responseBody = "";
			try {
		    	// The result is the response body on HTTP 200, a "Status Not OK: code" text after
		    	// a failed retry, or an exception message.
		    	Log.e(TAG,"HTTP Start:"+httpTxt[0]);
		    	//send request to server
		    	HttpRequest request = HttpRequest.post(httpTxt[0]);
		    	// Both connect and read timeouts use the constructor's 10 000 ms.
		    	request.contentType("application/json").accept("application/json")
		    	.readTimeout(timeout)
		    	.connectTimeout(timeout)
		    	.useCaches(false);
		    	
		        request.send(httpTxt[1].toString());
		        Log.e(TAG,"Send json data done.");
		        if (request.ok()) {
		            Log.e(TAG, "Status OK");
		            responseBody = request.body();
		        }else if(httpTxt.length == 2){
		        	// Only the two-argument first attempt retries. The recursive call passes
		        	// "retry" as a third argument, so a second non-OK status falls to the else
		        	// branch instead of recursing again.
		        	Log.i(TAG, "Status Not OK. Starting reconnection.");
		        	//若是狀態非 200 OK時，進行多一次的自我遞迴
		        	responseBody = doInBackground(httpTxt[0],httpTxt[1],"retry");
		        }else{
		        	// e.g. "Status Not OK: 500". This is not JSON, and the caller's Gson parse is
		        	// left to deal with it.
		        	responseBody = "Status Not OK: "+request.code();
		        }
		    } catch (HttpRequest.HttpRequestException e) {
		    	Log.d(TAG, "getServerDataTask - HttpRequestException: \n"+e.getMessage()+"\n"+"請確認網路連線是否正常?");
		    	// The exception message is returned as if it were a body, so the caller's parse
		    	// step decides the outcome.
		    	HttpRequestFailFlag = true;

				return e.getMessage();

		    } catch (Exception e) {
		    	Log.d(TAG, "getServerDataTask: \n"+e.getMessage());
		    	// Resets the shared results from the background thread before the caller also
		    	// handles the bad body.
		    	setDefaultValue(0, "查詢發生錯誤");
				return e.getMessage();
		    }
			return responseBody;
		}
	}
	
	/**
	 * Wraps the pairs as {"args":{key[i]:value[i]}}. For example, {"key"} and {"abc"} give
	 * {"args":{"key":"abc"}}. value must be at least as long as key.
	 */
	private String createJsonString(String[] key, String[] value){

		JSONObject root = new JSONObject();
        JSONObject pObj = new JSONObject();
        String jsonString = "";
		try {
			for(int i=0;i<key.length;i++){
				pObj.put(key[i], value[i]);
			}

			// Every API call here expects its parameters nested under "args".
			root.put("args", pObj);

			jsonString = root.toString();
	    } catch (JSONException e) {
	    	Log.d(TAG, "createJsonString - JSONException: \n"+e.getMessage());
			// On failure the exception message is returned in place of JSON and posted as the
			// body.
			return e.getMessage();
	    }
		
		return jsonString;	
	}

	/**
	 * Static, so the static GATT callback can also create it. It performs the beacon_update_power
	 * GET.
	 */
	private static class UpdatePowerTask extends AsyncTask<String, Long, String> {

		protected void onProgressUpdate(Long... progress) {
		}

		protected void onPostExecute(String str) {
			//receive msg.
		}

		@Override
		protected String doInBackground(String... urls) {
			// HTTP Get
			try {
				// HttpRequest.get builds the request; calling ok() sends it and checks for status
				// 200.
				HttpRequest request = HttpRequest.get(urls[0]);
				String flag = "";
				if (request.ok()) {
					flag = "1";
				} else {
					flag = "0";
				}
				// Also written here, so updateResult is set even for callers that don't wait on
				// get().
				BeaconContent.updateResult = flag;
				return flag;
			} catch (HttpRequest.HttpRequestException exception) {
				// A thrown request error yields null. Callers then store null in updateResult.
				return null;
			}
		}

	}

	//Detect Battery of our Beacon...
	private void BatteryDetect(Context con, BluetoothManager bm, BluetoothDevice bd, byte[] SR){

        //scan record 解析
        Log.i("result", SR.toString());

		//LINC Beacon
		MacA = "";
		BeaconName = "";

		//取得裝置的MAC Address、取得裝置的廣播名稱
		MacA = bd.getAddress();
		// getName can be null for devices that broadcast no name, which the check below replaces
		// with "unknown".
		BeaconName = bd.getName();
		
		//檢查裝置與我們肉眼所見的Beacon位置
		Log.i(TAG, "SDK MacA:"+MacA);

		//檢查裝置廣播名稱是否為空，有些裝置不發出廣播名稱的...
		if(BeaconName == null) BeaconName = "unknown";

        //ONYX Beacon
		onyxmajor = major_i;
		onyxminor = minor_i;

		//Onyx Beacon...
		if(BeaconName.equals("OnyxBeacon")){
			// connectGatt returns at once. The battery read and upload happen later in
			// mGattCallback, using the static Major and Minor as they are at that time.
			try {
				currentManufacturer = "OnyxBeacon";
				bd.connectGatt(con, false, mGattCallback);
			}catch(Exception e){

			}
		}else{
			//非 Onyx Beacon...

			//解析 Scan Record
			getScanRecordPart(scanR);

			//呼叫函式判別電量、製造商、及判斷裝置是否為 unknown beacon
			getManufacturerAndPower(con, bm, scanR, BeaconName, bd);

			// Known makers upload here right away. Unknown beacons upload only if the Linc scan
			// finds the same MAC address.
			if(unknownBeacon == false){
				try {
				System.out.println("IP: "+serverIP);
                // Example URL query: major=10&minor=5&battery=87, with batteryPower cast to int.
                String targetUrl = "http://"+serverIP+"/wifi/beacon_update_power?major="+Major+"&minor="+Minor+"&battery="+(int)batteryPower;
                Log.e(TAG, "targetUrl: "+targetUrl);
				BeaconContent.updateResult = new UpdatePowerTask().execute(targetUrl).get();
				Log.e(TAG, "Response was: " + updateResult);

				} catch (HttpRequest.HttpRequestException e){
					System.out.println("Error: " + e.getMessage());
					setDefaultValue(0, "查詢發生錯誤");
				} catch (InterruptedException e) {
					Log.d(TAG, "getBeaconPower - InterruptedException: \n"+e.getMessage());
					setDefaultValue(0, "查詢發生錯誤");
				} catch (ExecutionException e) {
					Log.d(TAG, "getBeaconPower - ExecutionException: \n"+e.getMessage());
					setDefaultValue(0, "查詢發生錯誤");
				}
			}
		}
	}

	//解析主要目標片段
	private void getScanRecordPart(byte[] scanRecord){
		
		//初始化字串...
		thg = "";
		odb = "";
		rue = "";
		edd = "";
		Log.i(TAG, "empty:"+thg+odb+rue+edd);

		// The *_origin strings join the signed decimal byte values and are used only for logging.
		// The matching uses the hex strings.
		String odb_origin = "";
		String edd_origin = "";
		String rue_origin = "";
		String thg_origin = "";
		
		//解析 USBeacon 的代碼，由於無法確認部份廠商...此為後半部代碼...
		for (int i = 0; i < scanRecord.length; i++) {
			// Bytes 9–24, 16 bytes giving 32 hex characters. This is compared in full against a
			// 32-character pattern.
			if(i > 8 && i <25){
		        thg_origin += scanRecord[i];
				thg += String.format("%02x",scanRecord[i]);
			}
		}
		Log.i(TAG, "thg_origin:"+thg_origin);
		Log.i(TAG, "thg:"+thg);
		
		//解析 OSBeacon 的代碼A
		for (int i = 0; i < scanRecord.length; i++) {
			// Bytes 30–42, 13 bytes giving 26 hex characters. A record shorter than 43 bytes
			// yields a shorter string that cannot match.
			if(i > 29 && i <43){
		        odb_origin += scanRecord[i];
				odb += String.format("%02x",scanRecord[i]);
			}
		}
		Log.i(TAG, "odb_origin:"+odb_origin);
		Log.i(TAG, "odb:"+odb);
		
		//解析 OSBeacon 的代碼B
		for (int i = 0; i < scanRecord.length; i++) {
			// Bytes 32–33, giving 4 hex characters. This window lies inside the odb window.
			if(i > 31 && i <34){
		        edd_origin += scanRecord[i];
		        edd += String.format("%02x",scanRecord[i]);
			}
		}
		Log.i(TAG, "edd_origin:"+edd_origin);
		Log.i(TAG, "edd:"+edd);

		
		//解析 RUEWireless 的代碼
		for (int i = 0; i < scanRecord.length; i++) {
			// Bytes 25–27, giving 6 hex characters. These overlap the major and the first minor
			// byte used for the beacon ID.
			if(i > 24 && i <28){
		        rue_origin += scanRecord[i];
		        rue += String.format("%02x",scanRecord[i]);
			}
		}
		Log.i(TAG, "rue_origin:"+rue_origin);
		Log.i(TAG, "rue:"+rue);
	}
	
	//解析製造商與電量
	private void getManufacturerAndPower(Context con, BluetoothManager bm, byte[] scanRecord, String BeaconName, BluetoothDevice bd){
		// All three are reset first, so an empty currentManufacturer afterwards means no check
		// below matched.
		batteryPower = 0;
		currentManufacturer = "";
		unknownBeacon = false;

		
		/***EddyStone 電量計算***/
		if(BeaconName.equals("WBeacon")){
			// The checks are independent ifs, so when several match, the last one sets the values.
			// For a byte from 0 to 127 the hex round trip returns the byte itself, e.g. 0x5A gives
			// 90.
			batteryPower = Integer.parseInt(Integer.toHexString(scanRecord[43]), 16);
			currentManufacturer = "WBeacon";
		}
		
		/***iBeacon 電量計算***/
		if(BeaconName.equals("+Beacon")){
			// Uses byte 32 as the battery value, with the same hex round trip.
			batteryPower = Integer.parseInt(Integer.toHexString(scanRecord[32]), 16);
			Log.i(TAG, "+Beacon Power unconverted:"+scanRecord[32]);
			currentManufacturer = "+Beacon";
		}
		
		/***USBeacon 電量計算***/
		if(thg.equals("00112233445566778899aabbccddeeff")){
			double pre_power = 0;	
			// Byte 28 scaled: for example, 30 becomes 30 / 10 / 3.1 * 100 ≈ 96.8, stored as 96
			// after the int cast.
			pre_power = Long.parseLong(Integer.toHexString(scanRecord[28]), 16);
			batteryPower = (int)(pre_power / 10 / 3.1 * 100);
			Log.i(TAG, "USBeacon Power:"+batteryPower);
			currentManufacturer = "thg";
		}		
		
		/***OSBeacon 電量計算***/
		if(odb.equals("0c09484552455f426561636f6e")){
			// Byte 47 is read, so a matching record must be at least 48 bytes long.
			batteryPower = Integer.parseInt(Integer.toHexString(scanRecord[47]), 16);			
			currentManufacturer = "odb";
		}

		/***RUEWireless 電量計算***/
		//RUE: FF FF 00 xz |||| FF代表payload長度, FFFF是Company Identifier Code(Android 不用理會)
		if(rue.equals("ffff00")){
			// Same byte 28 as the USBeacon branch, but used as the level directly without scaling.
			batteryPower = Integer.parseInt(Integer.toHexString(scanRecord[28]), 16);		
			currentManufacturer = "rue";
		}
		
		/***EddyStone 電量計算***/
		if(edd.equals("7154")){
			// Checked last, so it overrides any earlier match for the same record.
			batteryPower = Integer.parseInt(Integer.toHexString(scanRecord[35]), 16);		
			currentManufacturer = "edd";
		}
		
		Log.i(TAG, "Step1. currentManufacturer:"+currentManufacturer);
		Log.i(TAG, "Step1. Power:"+batteryPower);
		
		/*** 將電量寫入 ***/
		batteryStatus.setManufacturer(currentManufacturer);
		// Written before the unknown check, so an unknown beacon reports manufacturer "" and power
		// 0 until the Linc callback fills them in.
		batteryStatus.setBatteryPower(batteryPower);
		
		/*** 判斷裝置是否為unknown beacon ***/
		if(currentManufacturer.isEmpty() || currentManufacturer == null){
			// Starts a Linc scan with this instance's callback and posts a 10 000 ms stop on
			// SearchStopHandler. That handler is created at construction, so the constructing
			// thread needs a Looper.
			unknownBeacon = true;
			mBluetoothManager = bm;
			mBluetoothAdapter = mBluetoothManager.getAdapter();
			mLincBeaconManager = new LincBeaconManager(mBluetoothAdapter);
			mLincBeaconManager.startScanLinBeacon(mLincBeaconCallback);
			// Only the Thread's run() is used here; it runs on the handler's thread and is never
			// started as a separate thread.
			SearchStopHandler.postDelayed(SearchStopThread, 10000);
		}
	}
	
	//專門解析 Unknown Beacon
	private LincBeaconCallback mLincBeaconCallback = new LincBeaconCallback(){
		// Matches discovered Linc devices by MAC address against MacA from the last BatteryDetect
		// call. It ignores all other devices.
		@Override
		public void onDiscoveryBeacon(LincBeaconDevice lincBeacon) {
			super.onDiscoveryBeacon(lincBeacon);
			Log.e("sdk linc test", "====================onDiscoveryBeacon====================");
			final String address = lincBeacon.getAddress();
			Log.e("sdk linc test", "address: " + address);
			// On a match it labels the beacon "edd", records the library's battery level, uploads
			// it, and stops the scan.
			if(MacA.equals(address)){
				LincBeaconFound = true;
			
				currentManufacturer = "edd";
				batteryStatus.setManufacturer(currentManufacturer);
				// The level is taken as reported by the Linc library, with no scaling.
				final int battery = lincBeacon.getBatteryLevel();
				batteryPower = battery;
				Log.e("sdk linc test", "battery: " + battery);
				batteryStatus.setBatteryPower(batteryPower);
				Log.i(TAG, "Linc Power:"+batteryPower);
				
				//更新電量到伺服器
				try {
					System.out.println("IP: "+serverIP);
	                String targetUrl = "http://"+serverIP+"/wifi/beacon_update_power?major="+Major+"&minor="+Minor+"&battery="+(int)batteryPower;
	                Log.e(TAG, "Linc Power Url: " + targetUrl);
					BeaconContent.updateResult = new UpdatePowerTask().execute(targetUrl).get();
					Log.e(TAG, "Response was: " + BeaconContent.updateResult);
					
					} catch (HttpRequest.HttpRequestException e){
						System.out.println("Error: " + e.getMessage());
						setDefaultValue(0, "查詢發生錯誤");
					} catch (InterruptedException e) {
						Log.d(TAG, "beaconContent_power - InterruptedException: \n"+e.getMessage());
						setDefaultValue(0, "查詢發生錯誤");
					} catch (ExecutionException e) {
						Log.d(TAG, "beaconContent_power - ExecutionException: \n"+e.getMessage());
						setDefaultValue(0, "查詢發生錯誤");
					}
				
				// The scan stops only after the upload returns, because get() blocks this callback
				// until the GET completes.
				mLincBeaconManager.stopScanLinBeacon();
			}
		}
	};
	//搜尋關閉用Timer
	Thread SearchStopThread = new Thread(new Runnable(){
		// Runs once, 10 s after the scan started. It skips the stop when the callback already
		// found the beacon and stopped the scan.
		public void run(){
			if(LincBeaconFound == false){
				mLincBeaconManager.stopScanLinBeacon();
            }
		}
	});
	
	//透過 GATT 讀取 Onyx Beacon 電量並更新到伺服器
	private static final BluetoothGattCallback mGattCallback =
		        new BluetoothGattCallback() {
		    // Chain: connected → discover services → read battery characteristic → convert and
		    // upload → close.
		    @Override
		    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		    	// Any state other than connected closes the GATT object, so a failed connection
		    	// releases its resources.
		    	if(newState == BluetoothProfile.STATE_CONNECTED) gatt.discoverServices();
		    	else gatt.close();
		    }

		        
		    @Override
		    //獲取Service，並讀取Onyx battery Characteristic
		    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		        // Notification is enabled and then a single read is issued; the value is handled
		        // in onCharacteristicRead.
		        if (status == BluetoothGatt.GATT_SUCCESS) {
                    BluetoothGattService service = gatt.getService(ONYX_BEACON_SERVICE);
                    BluetoothGattCharacteristic batteryCharacteristic =
                        service.getCharacteristic(BATTERY_CHARACTERISTIC);
                    gatt.setCharacteristicNotification(batteryCharacteristic, true);
                    gatt.readCharacteristic(batteryCharacteristic);
		        }
		    }
		        
            @Override
            public void onCharacteristicRead(BluetoothGatt gatt,
            		BluetoothGattCharacteristic characteristic, int status) {
                if(status == BluetoothGatt.GATT_SUCCESS){
                	//依據UUID,選擇Battery Characteristic
                    if(characteristic.getUuid().toString().equals(BATTERY_CHARACTERISTIC.toString())){
                    	//transfer to battery level to percentage
                    	if(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 0) != null){
							// Reads an unsigned 16-bit value at offset 0. It is clamped to the
							// range 273–409 before conversion.
							int rawbatteryLevel = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 0);
                    		
                    		int adc_3v = 409;
                    		int adc_2v = 273;
                    		
							if(rawbatteryLevel > adc_3v) rawbatteryLevel = adc_3v;
                    		if(rawbatteryLevel < adc_2v) rawbatteryLevel = adc_2v;
                    		
                    		// Linear map of 273–409 onto 0–100 with integer division. For example,
                    		// a raw 341 gives 68*100/136 = 50, and a raw 300 gives 2700/136 = 19,
                    		// so the result is already whole before Math.ceil.
                    		double newBLevel = Math.ceil((rawbatteryLevel-adc_2v)*100/(adc_3v-adc_2v));
							Log.i(TAG, "Onyx Power:"+newBLevel);
							// Only the static batteryPower is updated; the instance's
							// batteryStatus is out of reach from this static callback.
							batteryPower = (int)newBLevel;
							
							//進行更新電量資訊
							try {
								System.out.println("IP: "+serverIP);
				                // Uses the static Major and Minor, so it reports whichever beacon
				                // ID was decoded most recently when the read completes.
				                String targetUrl = "http://"+serverIP+"/wifi/beacon_update_power?major="+Major+"&minor="+Minor+"&battery="+(int)newBLevel;
				                Log.e(TAG, "Onyx Power Url: "+targetUrl);
								BeaconContent.updateResult = new UpdatePowerTask().execute(targetUrl).get();
								Log.e(TAG, "Response was: " + BeaconContent.updateResult);
								
								} catch (HttpRequest.HttpRequestException e){
									System.out.println("Error: " + e.getMessage());
									setDefaultValue(0, "查詢發生錯誤");
								} catch (InterruptedException e) {
									Log.d(TAG, "beaconContent_power - InterruptedException: \n"+e.getMessage());
									setDefaultValue(0, "查詢發生錯誤");
								} catch (ExecutionException e) {
									Log.d(TAG, "beaconContent_power - ExecutionException: \n"+e.getMessage());
									setDefaultValue(0, "查詢發生錯誤");
								}
                    	}
                    }
                }
                // Closes the connection after every read callback, whether the read succeeded or
                // not.
                gatt.close();
            }
	    };
	
	
}

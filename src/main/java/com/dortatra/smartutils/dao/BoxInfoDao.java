/*
 * Stores and reads BoxInfo rows in the device database returned by DatabaseUtils.DeviceDbUtils(),
 * and sends all stored boxes to a remote service as JSON. Every database method catches
 * DbException, prints it and falls back to false, null or 0, so callers must check those results
 * rather than expect an exception. uploadToCloud reads the rows through getBoxInfoList, may fill
 * in a missing physical id and save it through update, then posts the array without waiting for
 * the reply.
 */
package com.dortatra.smartutils.dao;

import android.content.Context;

import com.dortatra.smartutils.CommonUtil;
import com.dortatra.smartutils.DatabaseUtils;
import com.dortatra.smartutils.HyLogger;
import com.dortatra.smartutils.entity.BoxInfo;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.http.body.StringBody;
import org.xutils.x;

public class BoxInfoDao {

	private static final String TAG = "BoxInfoDao";

	private Context mContext = null;

	public BoxInfoDao(Context context) {
		this.mContext = context;
	}

	/**
	 * Returns true only when save completes; a failed insert is printed and reported as false.
	 */
	public boolean add(BoxInfo boxInfo) {
		boolean res = false;
		DbManager db = DatabaseUtils.DeviceDbUtils();
		try {
			db.save(boxInfo);
			res = true;
		} catch (DbException e) {
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * Unlike add, saveOrUpdate also accepts a row that is already stored, so uploadToCloud uses
	 * this to write back a changed box.
	 */
	public boolean update(BoxInfo boxInfo) {
		boolean res = false;
		DbManager db = DatabaseUtils.DeviceDbUtils();
		try {
			db.saveOrUpdate(boxInfo);
			res = true;
		} catch (DbException e) {
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * Failures are only printed, so the caller cannot tell whether a row was removed.
	 */
	public void delete(int id) {
		DbManager db = DatabaseUtils.DeviceDbUtils();
		try {
			db.deleteById(BoxInfo.class, id);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void deleteAll() {
		DbManager db = DatabaseUtils.DeviceDbUtils();
		try {
			db.delete(BoxInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns null when the query fails, so callers should treat null and an empty list alike, as
	 * uploadToCloud does.
	 */
	public List<BoxInfo> getBoxInfoList() {
		List<BoxInfo> boxInfoList = null;
		DbManager db = DatabaseUtils.DeviceDbUtils();
		try {
			boxInfoList = db.findAll(BoxInfo.class);

		} catch (DbException e) {
			e.printStackTrace();
		}
		return boxInfoList;
	}

	// if dont exsit ,return null;
	public BoxInfo getBoxInfoByBoxId(String boxId) {
		DbManager db = DatabaseUtils.DeviceDbUtils();
		BoxInfo boxInfo = null;
		try {
			boxInfo = db.selector(BoxInfo.class).where("boxId", "=", boxId)
					.findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return boxInfo;
	}

	// if dont exsit ,return null;
	public BoxInfo getBoxInfoByRegionId(int regionId) {
		DbManager db = DatabaseUtils.DeviceDbUtils();
		BoxInfo boxInfo = null;
		try {
			boxInfo = db.selector(BoxInfo.class).where("regionId", "=", regionId)
					.findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return boxInfo;
	}

	// sets the physicalId of the first stored box
	public void setBoxPhyisicalId(String physicalId) {
		DbManager db = DatabaseUtils.DeviceDbUtils();

		try {

			BoxInfo info = db.findFirst(BoxInfo.class);

			if (null == info) {
				return;
			}

			info.setPhyisicalId(physicalId);
			db.saveOrUpdate(info);

		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends one JSON object per stored box in a single POST; with no boxes it returns before
	 * building any request.
	 */
	public void uploadToCloud() {
		BoxInfoDao infoDao = new BoxInfoDao(this.mContext);
		List<BoxInfo> boxInfoList = infoDao.getBoxInfoList();
		if (null == boxInfoList || 0 == boxInfoList.size()) {
			return;
		}

		JSONArray jsonArray = new JSONArray();

		try {
			for (BoxInfo info : boxInfoList) {

				JSONObject jsonObject = new JSONObject();

				String boxId = info.getBoxId();
				String houseId = info.getHouseId();
				String name = info.getName();
				String macAddr = info.getMacAddr();
				String zKey = info.getZkey();
				String phyisicalId = info.getPhyisicalId();

				// Null fields become empty strings, so every text field in the JSON is a string.
				boxId = (null == boxId ? "" : boxId);

				houseId = (null == houseId ? "" : houseId);

				name = (null == name ? "" : name);

				macAddr = (null == macAddr ? "" : macAddr);

				zKey = (null == zKey ? "" : zKey);

				// A missing id is derived from the Wi-Fi MAC, e.g. "aa:bb:cc:dd:ee:ff" gives
				// "0000AABBCCDDEEFF"; Locale.ENGLISH keeps the upper-casing the same on every
				// device locale.
				if (null == phyisicalId || phyisicalId.equals("")) {
					// 中控还没有服务器分配的供其它设备连结的id：
					String mac = CommonUtil
							.getLocalMacAddressFromWifiInfo(mContext);
					// With no MAC, an empty id is sent and nothing is stored, so the next upload
					// tries again.
					if (null == mac) {
						phyisicalId = "";
					} else {
						phyisicalId = "0000"
								+ mac.replace(":", "").toUpperCase(
										Locale.ENGLISH);

						// The derived id is saved so later uploads reuse it and skip this branch.
						info.setPhyisicalId(phyisicalId);
						infoDao.update(info);
					}

				}

				jsonObject.put("boxId", boxId);
				jsonObject.put("houseId", houseId);
				jsonObject.put("name", name);

				jsonObject.put("macAddr", macAddr);
				jsonObject.put("zkey", zKey);
				jsonObject.put("physicalId", phyisicalId);

				jsonObject.put("ableDeviceId", info.getAbleDeviceId());

				jsonObject.put("token", "");

				jsonArray.put(jsonObject);
			}

			String url = com.dortatra.smartutils.PortsUtils.homeServiceBase() + "/ExampleService/rest/ExampleService/AppUploadHouseAndBoxInfo";
			RequestParams params = new RequestParams(url);
			// The whole array goes as one UTF-8 body with a JSON content type.
			StringBody body = new StringBody(jsonArray.toString(),
					"UTF-8");
			body.setContentType("application/json");
			params.setRequestBody(body);

			// The POST is asynchronous, so this method returns before any reply; both callbacks
			// only log and the result is not used.
			x.http().post(params,
					new Callback.CommonCallback<String>() {

						@Override
						public void onCancelled(CancelledException cex) {

						}

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							HyLogger.d(TAG,
									"====onError:");
						}

						@Override
						public void onFinished() {

						}

						@Override
						public void onSuccess(String result) {
							HyLogger.d(TAG,
									"====onSuccess:");
						}
					});

		} catch (Exception e) {
			// A failure while building JSON or the request ends the whole upload, but ids already
			// saved for earlier boxes stay saved.
			e.printStackTrace();
		}

	}

	/**
	 * Returns 0 both when no box is stored and when the query fails, so 0 alone does not tell
	 * these cases apart.
	 */
	public int getLocalRegionId() {
		DbManager db = DatabaseUtils.DeviceDbUtils();

		BoxInfo boxInfo = null;
		try {
			boxInfo = db.findFirst(BoxInfo.class);

		} catch (DbException ex) {
			ex.printStackTrace();
		}

		if (null != boxInfo) {

			return boxInfo.getRegionId();
		}

		return 0;

	}

}

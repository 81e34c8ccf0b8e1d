/*
 * Listens for iBeacon advertisements while the service lives and sends each newly heard (major,
 * minor) pair to the server, with only one request in flight. The scan callback queues unseen
 * pairs and starts a request only when the queue was idle. When a request ends, showMessage opens
 * the dialog for a registered beacon, drops the queue head and starts the next request. ctx,
 * downloadTask and waiting are static so that the static methods can reach them, which means
 * onCreate must run before either method is called.
 */
package travel.itours.katsuyama;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayDeque;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scans for iBeacons while it runs. Each (major, minor) pair seen for the first time since the
 * service started is asked about on beacon.php (DataDownloadTask 99), one at a time in the order
 * heard; showMessage then offers the answer in CallDialogActivity and asks about the next one.
 */
public class BeaconService extends Service {
	// showMessageから参照する
	static Context ctx;
	/**
	 * Holds the request in flight; showMessage reads its answer from here.
	 */
	static DataDownloadTask downloadTask;
	// 問い合わせ待ちの (major, minor)、先頭が問い合わせ中
	static ArrayDeque<int[]> waiting;

	// 問い合わせ済みの major:minor
	HashSet<String> asked = new HashSet<String>();

	BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			// AD構造を順に見て、iBeaconのManufacturer Data(FF 4C 00 02 15 UUID16byte major minor)を探す
			for (int i = 0; i + 25 < scanRecord.length && scanRecord[i] != 0; i += (scanRecord[i] & 0xff) + 1) {
				// The loop steps by each structure's length byte plus one and stops at a zero
				// length or when fewer than 26 bytes remain from i, so offsets i+1 to i+25 are
				// always inside the array. Major and minor are the big-endian byte pairs at i+22
				// and i+24, so the bytes 0x01 0x02 give 258.
				if ((scanRecord[i + 1] & 0xff) == 0xff && scanRecord[i + 2] == 0x4c && scanRecord[i + 3] == 0x00
						&& scanRecord[i + 4] == 0x02 && scanRecord[i + 5] == 0x15) {
					int major = ((scanRecord[i + 22] & 0xff) << 8) | (scanRecord[i + 23] & 0xff);
					int minor = ((scanRecord[i + 24] & 0xff) << 8) | (scanRecord[i + 25] & 0xff);
					// add returns false for a pair already asked about, so each beacon is queried
					// once per service lifetime however often it is heard.
					if (asked.add(major + ":" + minor)) {
						waiting.add(new int[] {major, minor});
						// Size 1 means the queue was idle; otherwise the request in flight reaches
						// this entry later through showMessage.
						if (waiting.size() == 1) searchBeacon();
					}
					// Only the first iBeacon structure in a record is read.
					return;
				}
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		ctx = this;
		waiting = new ArrayDeque<int[]>();
		// The queue must exist before scanning starts, because the callback adds to it.
		BluetoothAdapter.getDefaultAdapter().startLeScan(scanCallback);
	}

	/**
	 * 待ちの先頭のビーコンの情報をサーバーに問い合わせる
	 */
	static void searchBeacon() {
		downloadTask = new DataDownloadTask();
		downloadTask.returnId = 99;
		// The head stays queued until showMessage polls it, and that is what marks a request as in
		// flight.
		downloadTask.major = waiting.peek()[0];
		downloadTask.minor = waiting.peek()[1];
		downloadTask.did = YoshizouUtil.getUUID(ctx);
		downloadTask.ctx = ctx;
		downloadTask.execute(new String[0]);
	}

	/**
	 * beacon.phpの答えがあればダイアログを出す(DataDownloadTaskから呼ばれる)
	 */
	public static void showMessage() {
		try {
			// A missing answer raises NullPointerException and a missing key raises JSONException;
			// both are swallowed so that finally still advances the queue.
			JSONObject json = downloadTask.shopData.jsonObject;
			// 登録されていないビーコン
			if (json.getInt("errCode") != 0) {
				return;
			}
			Intent intent = new Intent(ctx, CallDialogActivity.class);
			intent.putExtra("msg", json.getString("msg"));
			intent.putExtra("beacon_title", json.getString("title"));
			intent.putExtra("beacon_object_id", json.getString("object_id"));
			intent.putExtra("beacon_name", json.getString("name"));
			intent.putExtra("beacon_action_type", json.getString("action_type"));
			intent.putExtra("beacon_action_msg", json.getString("action_msg"));
			intent.putExtra("beacon_action_id", json.getString("action_id"));
			// Starting an activity from a service context needs a new task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);
		} catch (JSONException e) {
		} catch (NullPointerException e) {
		} finally {
			// This runs on every path, including the early return for an unregistered beacon, so
			// one bad answer never stalls the queue.
			waiting.poll();
			if (!waiting.isEmpty()) searchBeacon();
		}
	}

	@Override
	public void onDestroy() {
		// Passes the same callback instance that was given to startLeScan.
		BluetoothAdapter.getDefaultAdapter().stopLeScan(scanCallback);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

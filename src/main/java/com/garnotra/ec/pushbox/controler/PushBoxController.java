/*
 * Keeps a local store of push messages in step with the server and decides which of them the
 * current user may see. Server replies become PushBoxItem objects, are reversed, and are written
 * to the database only up to the push id remembered in the data source, so pushes already stored
 * are skipped; that remembered id is then moved on. Reads come back through loadItems, reversed
 * again, and are filtered by target: logged-in users see untargeted items plus those the allowed
 * list accepts, others see untargeted items only. The database helper is created lazily by
 * whichever method needs it first. Saving runs either on an AsyncTask or on the caller's thread in
 * prepareBox.
 */
package com.garnotra.ec.pushbox.controler;

import android.content.Context;
import android.os.AsyncTask;

import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.data.PushBoxItem;
import com.garnotra.ec.data.source.AppDataSource;
import com.garnotra.ec.database_sqlcipher.DatabaseHelper;
import com.garnotra.ec.network.ApiCallbacks;
import com.garnotra.ec.utils.AppUtils;
import preferences.AppPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PushBoxController {

    /**
     * Opened on first use by loadItems, saveNewItems or deleteItems; null until then.
     */
    protected DatabaseHelper database;

    private Context context;

    private AppDataSource dataSource;

    public PushBoxController(Context context) {
        this.context = context;
        dataSource = AppPreferences.getDataSource(context);
    }
    /**
     * Runs saveNewItems on a worker thread. Once the save finishes, calls deleteItems on the main
     * thread with the fixed "mall_news" value and the app id. Only the first list passed to
     * execute is used.
     */
    private class SaveItemsTask extends AsyncTask<ArrayList<PushBoxItem>, Void, Void> {

        @Override
        protected void onPreExecute() {
            // 실행전 호출
        }

        @Override
        protected Void doInBackground(ArrayList<PushBoxItem>... data) {
            //백그라운드로 동작
            saveNewItems(data[0]);
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
            // 업데이트(UI)
        }

        @Override
        protected void onPostExecute(Void result) {
            // 실행 결과

            super.onPostExecute(result);
            deleteItems("mall_news", dataSource.getAppId());
        }
    }

    // Logged in: items without a target, or whose target is allowed. Otherwise: only items without a target.
    private ArrayList<PushBoxItem> filterItems(ArrayList<PushBoxItem> items, boolean isForEmployee) {
        ArrayList<PushBoxItem> filtered = new ArrayList<>();
        if (isForEmployee) {
            for (PushBoxItem item : items) {
                if (item.getTarget().isEmpty() ||
                        (!item.getTarget().isEmpty() && AppUtils.getInstance().isInAllowedList(item.getTarget()))) {
                    filtered.add(item);
                }
            }
        } else {
            for (PushBoxItem item : items) {
                if (item.getTarget().isEmpty()) {
                    filtered.add(item);
                }
            }
        }

        return filtered;
    }

    /**
     * Builds the query values as timestamp, package id, member id. The member id is empty unless a
     * user is logged in with a non-empty member id. Returns the rows in the reverse of the order
     * selectItems gives them.
     */
    public ArrayList<PushBoxItem> loadItems(String packageId, String timestamp) {
        if (database == null)
            database = new DatabaseHelper(context);
        String[] values;
        boolean filterEnabled = dataSource.isLoggedIn();

        if (filterEnabled && dataSource.getMemberId() != null && !dataSource.getMemberId().isEmpty()) {
            values = new String[] { timestamp, packageId, dataSource.getMemberId() };
        } else {
            values = new String[] { timestamp, packageId, "" };
        }
        ArrayList<PushBoxItem> items = database.selectItems(values);

        Collections.reverse(items);
        return items;
    }

    /**
     * Forwards the push-message reply for the stored request key unchanged; prepareBox passes "0"
     * as the timestamp.
     */
    public void sendRequest(final ApiCallbacks.NetworkCallback callback, String finalTimestamp) {
        AppPreferences.getApiRepository(dataSource).requestPushMessages(dataSource.getRequestKey(), finalTimestamp, new ApiCallbacks.NetworkCallback() {
            @Override
            public void onError(CommonErrorCode errorCode) {
                callback.onError(errorCode);
            }

            @Override
            public void onSuccess(Object returnData) {
                callback.onSuccess(returnData);
            }
        });
    }

    public void saveInBackground(ArrayList<PushBoxItem> items) {
        new SaveItemsTask().execute(items);
    }

    // Stores the items received after the last known push id, oldest first.
    private void saveNewItems(ArrayList<PushBoxItem> items) {
        if (database == null)
            database = new DatabaseHelper(context);

        // Example: with stored last id 7 and input [9, 8, 7, 6], itemsBeforeLastId yields [9, 8],
        // reversed to [8, 9], so 8 and then 9 are inserted.
        ArrayList<PushBoxItem> sorted = itemsBeforeLastId(items);
        Collections.reverse(sorted);

        String memberId = null;
        // The member id is attached only when auto-login is on and stays null otherwise. Each row
        // is stored unread, stamped with the current time rather than the server time.
        if (dataSource.isAutoLogin()) {
            memberId = dataSource.getMemberId();
        }
        String packageId = dataSource.getAppId();
        for (PushBoxItem item : sorted) {
            if (item.getPushId().equals(dataSource.getLastPushId())) {
                break;
            }
            // Integer.parseInt throws NumberFormatException if the app id is not a decimal
            // integer, ending the loop with earlier rows already inserted.
            PushBoxItem tmp = new PushBoxItem(Integer.parseInt(packageId), memberId, item.getTitle(),
                    item.getMessage(), false, AppUtils.getInstance().getCurrentTimeMillis(), item.getPushId(), item.getTarget());
            database.insertItem(tmp);
        }
    }

    /**
     * Reads every stored item through loadItems with timestamp "0". Returns the push id of the
     * first one the current login level may see, or null when none qualifies.
     */
    private String findFirstValidId(String table, String packageId) {
        ArrayList<PushBoxItem> items = loadItems(packageId, "0");
        boolean isForEmployee = dataSource.isLoggedIn();

        if(items != null && items.size() > 0){
            for (PushBoxItem i : items) {
                if (isValidItem(i, isForEmployee)) {
                    return i.getPushId();
                }
            }
        }

        return null;
    }

    /**
     * Filters the list for the current login level, then counts items from the start until one
     * carries pushid. Example: not logged in, items [X target "t", Y "", Z ""], pushid Z:
     * filtering leaves [Y, Z] and the count is 1. If no item matches, every filtered item is
     * counted.
     */
    private int countItemsBeforeId(ArrayList<PushBoxItem> items,
                                   String pushid) {
        int count = 0;
        if(items.size() > 0){
            boolean isForEmployee = dataSource.isLoggedIn();
            items = filterItems(items, isForEmployee);
            for (PushBoxItem i : items) {
                if (!isDifferentId(i, pushid, isForEmployee)) {
                    break;
                }
                count++;
            }
        }

        return count;
    }

    /**
     * Same rule as filterItems, except that a null target also counts as untargeted.
     */
    private boolean isValidItem(PushBoxItem item, boolean isForEmployee) {
        if (isForEmployee) {
            if (item.getTarget() == null || item.getTarget().isEmpty()
                    || AppUtils.getInstance().isInAllowedList(item.getTarget())) {
                return true;
            }
        } else {
            if (item.getTarget() == null || item.getTarget().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the item's push id differs from id; the login flag does not change the result.
     */
    private boolean isDifferentId(PushBoxItem item, String id, boolean isForEmployee) {
        if (isForEmployee) {
            if (!item.getPushId().equals(id)) {
                return true;
            }
        } else {
            if (!item.getPushId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the leading items up to, but not including, the first whose push id equals the
     * stored last push id. With no match the whole list is copied.
     */
    private ArrayList<PushBoxItem> itemsBeforeLastId(ArrayList<PushBoxItem> items) {
        ArrayList<PushBoxItem> newItems = new ArrayList<>();
        String id = dataSource.getLastPushId();

        for (PushBoxItem item : items) {
            if (!item.getPushId().equals(id)) {
                newItems.add(item);
            } else {
                break;
            }
        }

        return newItems;
    }

    /**
     * Order matters: the last push id is reset to the first visible stored item before counting.
     * The result is how many visible items in the given list precede it. With an empty store the
     * id becomes null and every visible item is counted.
     */
    public int syncAndCountNew(ArrayList<PushBoxItem> items) {
        String newId = findFirstValidId("mall_news", dataSource.getAppId());
        dataSource.setLastPushId(newId);
        return countItemsBeforeId(items, dataSource.getLastPushId());
    }

    /**
     * Passes the values as timestamp, then package id, to the database helper and returns its
     * result.
     */
    public int deleteItems(String packageId, String todayTimestamp) {
        if (database == null)
            database = new DatabaseHelper(context);

        String[] values = new String[] { todayTimestamp, packageId };
        return database.deleteItems(values);
    }

    /**
     * Keeps only items whose target the allowed list accepts, with no exception made for empty
     * targets. Null input gives null.
     */
    public ArrayList<PushBoxItem> filterValidItems(ArrayList<PushBoxItem> items) {
        if (items == null)
            return null;

        ArrayList<PushBoxItem> filtered = new ArrayList<>();
        for (PushBoxItem item : items) {
            String name = item.getTarget();
            if (AppUtils.getInstance().isInAllowedList(name)) {
                filtered.add(item);
            }
        }

        return filtered;
    }

    /** The shop's mall news from the server, handed on as a list of JSON objects. */
    public void requestMallNews(final ApiCallbacks.NetworkCallback callback, String shopNo) {
        AppPreferences.getInstance(dataSource).requestMallNews(shopNo, new ApiCallbacks.NetworkCallback() {
            @Override
            public void onError(CommonErrorCode errorCode) {
                callback.onError(errorCode);
            }

            @Override
            public void onSuccess(Object returnData) {
                // A reply without a "news" array gives an empty list; a reply that is not a
                // JSONObject throws ClassCastException here.
                callback.onSuccess(toList(((JSONObject) returnData).optJSONArray("news")));
            }
        });
    }

    /**
     * A null array yields an empty list. Elements that are not JSON objects become null entries,
     * since optJSONObject returns null for them.
     */
    private static ArrayList<JSONObject> toList(JSONArray array) {
        ArrayList<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) list.add(array.optJSONObject(i));
        return list;
    }

    /** Server pushes (push_id, title, target, time and the body: text, link, key, value, type) as push box items. */
    public ArrayList<PushBoxItem> toItems(ArrayList<JSONObject> messages) {
        ArrayList<PushBoxItem> items = new ArrayList<>();
        for (JSONObject m : messages) {
            // The whole JSON object is kept as the message text. A missing title, push_id or
            // target becomes an empty string, and a missing time becomes 0.
            items.add(new PushBoxItem(Integer.parseInt(dataSource.getAppId()), dataSource.getMemberId(), m.optString("title"), m.toString(),
                    false, m.optLong("time"), m.optString("push_id"), m.optString("target")));
        }
        return items;
    }

    /** Off the main thread: stores the pushes the server sent since the last one stored, newest first as they come. */
    public void prepareBox(String tag, String shopNo) {
        // The latch lets this thread block until either callback fires. The one-element array
        // carries the success flag out of the anonymous callback.
        final CountDownLatch done = new CountDownLatch(1);
        final ArrayList<PushBoxItem> received = new ArrayList<>();
        final boolean[] succeeded = { false };
        sendRequest(new ApiCallbacks.NetworkCallback() {
            @Override
            public void onError(CommonErrorCode errorCode) {
                done.countDown();
            }

            @Override
            public void onSuccess(Object returnData) {
                ArrayList<PushBoxItem> items = toItems(toList(((JSONObject) returnData).optJSONArray("messages")));
                // Reversing makes received.get(0) the item the server listed last, which becomes
                // the new last push id below.
                Collections.reverse(items);
                received.addAll(items);
                succeeded[0] = true;
                done.countDown();
            }
        }, "0");
        try {
            // On timeout or interruption nothing is stored, and the last push id and new-push flag
            // stay as they were.
            if (!done.await(10, TimeUnit.SECONDS)) return;
        } catch (InterruptedException e) {
            return;
        }
        // Must run before setLastPushId so saveNewItems still stops at the previous last id. After
        // an error received is empty, so nothing is stored and the id is kept.
        saveNewItems(received);
        if (!received.isEmpty()) dataSource.setLastPushId(received.get(0).getPushId());
        // the box has them now: none waits for it
        if (succeeded[0]) dataSource.setHasNewPush(false);
    }

    /** The stored pushes this login level may see, newest first. */
    public ArrayList<PushBoxItem> loadBoxItems(String tag, String shopNo) {
        return filterItems(loadItems(dataSource.getAppId(), "0"), dataSource.isLoggedIn());
    }
}

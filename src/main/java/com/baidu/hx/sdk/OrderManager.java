/*
 * Keeps payment state in static fields: pending orders keyed by app order number, one pending
 * payment slot that takePendingPayment empties, and a capped list of order numbers already
 * reported. That list is loaded lazily from Prefs by loadHistory and written back by saveHistory
 * as a JSON array under historyReportSuccessOrders. isDuplicateOrder loads it before every check.
 */
package com.baidu.hx.sdk;

import com.baidu.hx.storage.Prefs;
import com.lanrelor.reunion.core.bean.OrderInfo;
import com.lanrelor.reunion.core.listener.ReunionPayListener;
import com.lanrelor.reunion.utils.CommonUtil;
import com.lanrelor.reunion.utils.ReunionLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderManager {

  public static Map<String, OrderInfo> pendingOrders = new HashMap<>();

  public static PendingPayment pendingPayment;

  /**
   * Cap on historyOrders; isDuplicateOrder evicts the oldest entry to stay within it.
   */
  public static int maxHistorySize = 30;

  public static List<String> historyOrders;

  public static boolean historyLoaded;

  public static OrderInfo removeOrder(String orderId) {
    return pendingOrders.remove(orderId);
  }

  /**
   * An empty or null list deletes the key instead of storing "[]".
   */
  public static void saveHistory() {
    if (historyOrders == null || historyOrders.size() == 0) {
      Prefs.remove("historyReportSuccessOrders");
      return;
    }

    JSONArray jsonArray = new JSONArray();
    for (String orderId : historyOrders) {
      jsonArray.put(orderId);
    }

    Prefs.put("historyReportSuccessOrders", jsonArray.toString());
  }

  public static void addOrder(OrderInfo orderInfo) {
    // Builds a new OrderInfo from the argument's getters; an order with the same app order number
    // replaces the earlier one in the map.
    OrderInfo order = new OrderInfo(orderInfo.getAppOrderNo(), orderInfo.getPlatformOrderNo(), orderInfo.getCenterOrderNo(),
        orderInfo.getAmount(), orderInfo.getProductId(), orderInfo.getProductName(), orderInfo.getProductType(),
        orderInfo.getProductDesc(), orderInfo.getInfullType(), orderInfo.getInfullData(), orderInfo.getCurrencyType(),
        orderInfo.getCount(), orderInfo.getPrePage(), orderInfo.getExtraInfo(), orderInfo.getProduct(),
        orderInfo.getAddictLimitFlag(), orderInfo.getCpUserId());

    pendingOrders.put(order.getAppOrderNo(), order);
  }

  public static void startPay(OrderInfo orderInfo, ReunionPayListener listener) {
    try {
      // extraInfo is rebuilt from its text so the pending order gets its own JSONObject; if that
      // text does not parse, the previous pending payment is kept.
      JSONObject extraInfo = orderInfo.getExtraInfo() == null ? null
          : new JSONObject(orderInfo.getExtraInfo().toString());
      OrderInfo order = new OrderInfo(orderInfo.getAppOrderNo(), orderInfo.getPlatformOrderNo(), orderInfo.getCenterOrderNo(),
          orderInfo.getAmount(), orderInfo.getProductId(), orderInfo.getProductName(), orderInfo.getProductType(),
          orderInfo.getProductDesc(), orderInfo.getInfullType(), orderInfo.getInfullData(), orderInfo.getCurrencyType(),
          orderInfo.getCount(), orderInfo.getPrePage(), extraInfo, orderInfo.getProduct(),
          orderInfo.getAddictLimitFlag(), orderInfo.getCpUserId());

      pendingPayment = new PendingPayment(order, listener);
    } catch (JSONException e) {
      ReunionLog.printStackTrace(e);
    }
  }

  /**
   * Returns a new holder with the same order and listener and empties the slot, so a second call
   * returns null.
   */
  public static PendingPayment takePendingPayment() {
    if (pendingPayment == null) {
      return null;
    }

    PendingPayment payment = new PendingPayment(pendingPayment.getOrderInfo(), pendingPayment.getPayListener());
    clearPendingPayment();
    return payment;
  }

  /**
   * Checks and records in one step: a known number returns true and leaves the history alone,
   * while a new one is appended and saved and the call returns false. With 30 entries, a new
   * number first evicts index 0, so the size stays 30.
   */
  public static boolean isDuplicateOrder(String orderNo) {
    loadHistory();
    if (historyOrders.size() != 0) {
      if (historyOrders.contains(orderNo)) {
        return true;
      }
    }

    if (maxHistorySize <= historyOrders.size()) {
      historyOrders.remove(0);
    }

    historyOrders.add(orderNo);
    saveHistory();
    return false;
  }

  public static PendingPayment getPendingPayment() {
    return pendingPayment;
  }

  public static void loadHistory() {
    if (historyLoaded) {
      return;
    }

    // The list is created before parsing, so callers get a usable list even when the stored text
    // is bad.
    historyOrders = new ArrayList<>();
    String orders = Prefs.getString("historyReportSuccessOrders", "");
    if (CommonUtil.isBlank(orders)) {
      ReunionLog.debug("checkHistoryOrders finish, history success orders is not exists!");
      historyLoaded = true;
      return;
    }

    try {
      JSONArray jsonArray = new JSONArray(orders);
      if (jsonArray.length() == 0) {
        ReunionLog.debug("checkHistoryOrders finish, history success orders's num is 0!");
        historyLoaded = true;
        return;
      }

      for (int i = 0; i < jsonArray.length(); i++) {
        String order = jsonArray.getString(i);
        // Blank entries are dropped.
        if (!CommonUtil.isBlank(order)) {
          historyOrders.add(order);
        }
      }
      historyLoaded = true;
    } catch (Exception e) {
      ReunionLog.printStackTrace(e);
    }
  }

  public static void clearPendingPayment() {
    pendingPayment = null;
  }

  public static class PendingPayment {

    public OrderInfo orderInfo;
    public ReunionPayListener listener;

    public PendingPayment(OrderInfo orderInfo, ReunionPayListener listener) {
      this.orderInfo = orderInfo;
      this.listener = listener;
    }

    public OrderInfo getOrderInfo() {
      return orderInfo;
    }

    public ReunionPayListener getPayListener() {
      return listener;
    }
  }
}

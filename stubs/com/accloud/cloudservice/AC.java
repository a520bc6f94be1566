package com.accloud.cloudservice;

import android.content.Context;
import android.content.SharedPreferences;

import com.accloud.service.ACAccountMgr;
import com.accloud.service.ACBindMgr;
import com.accloud.service.ACDeviceDataMgr;

/**
 * Stand-in of the AbleCloud SDK's entry point (a sign-in service and a server that commands the
 * boxes, not rebuilt): its accounts and bindings are kept on this machine, in the app's own
 * preferences, and device messages go to the box stand-in at the router address.
 */
public class AC {
    /** Port the boxes listen on, as the local path uses it. */
    public static final int BOX_PORT = 25035;

    private static Context context;
    private static String routerAddress = "";
    private static final ACAccountMgr accountMgr = new ACAccountMgr();
    private static final ACBindMgr bindMgr = new ACBindMgr();
    private static ACDeviceDataMgr deviceDataMgr = new ACDeviceDataMgr();

    /**
     * domain and domainId are ignored in this stub, while the SDK's init uses them to select the
     * developer's cloud domain.
     */
    public static void init(Context ctx, String domain, long domainId) {
        context = ctx.getApplicationContext();
        deviceDataMgr = new ACDeviceDataMgr(); // a new start: no subscriptions yet
    }

    public static void setRouterAddress(String address) {
        routerAddress = address;
    }

    /** The box stand-in's "host[:port]", as the "routerAddr" preference gives it. */
    public static String getRouterAddress() {
        return routerAddress;
    }

    public static ACAccountMgr accountMgr() {
        return accountMgr;
    }

    public static ACBindMgr bindMgr() {
        return bindMgr;
    }

    public static ACDeviceDataMgr deviceDataMgr() {
        return deviceDataMgr;
    }

    /** The cloud's own records; null until init. */
    public static SharedPreferences store() {
        return context == null ? null : context.getSharedPreferences("ACCloud", Context.MODE_PRIVATE);
    }
}

package com.alvelix.slauncher.android.network;

import com.alvelix.Config;
import com.alvelix.network.AsyncHttpResponseHandler;
import com.alvelix.network.Credentials;
import com.alvelix.network.RequestResult;
import com.alvelix.slauncher.android.AppData;
import com.alvelix.slauncher.android.lang.Error;
import com.alvelix.slauncher.android.lang.ErrorMap;
import com.alvelix.slauncher.data.DataQuickPurchase;
import com.alvelix.slauncher.data.User;

import org.json.JSONException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * The signed-in account and the requests to the account and payment server. A request is a form
 * POST to Config.SERVER_URL/action, carrying the signed-in account; its reply is a RequestResult in
 * JSON. With sync false it runs on another thread; the handler hears of it on the asking thread.
 */
public class Connection {
    public static final String ACCOUNT_DEVICEID = "deviceid";
    public static final String ACCOUNT_FACEBOOK = "facebook";
    public static final String ACCOUNT_SGAME = "sgame";

    /** True when the server address in the settings is a local one. */
    public static boolean mIsLocalIP = isLocal(Config.SERVER_URL);

    private static Credentials mCredentials;
    private static User mCurrentUser;
    private static final DataQuickPurchase mDataQuickPurchase = new DataQuickPurchase();
    private static final AppData mAppData = new AppData();

    public interface IRequestHandler {
        /** The reply's code is ErrorMap.SUCCESS. */
        void onComplete(RequestResult result);

        /** Any other reply, with its code and message, or a failed connection (response null). */
        void onError(Error error, String response);
    }

    public static Credentials getCredentials() {
        return mCredentials;
    }

    public static User getCurrentUser() {
        return mCurrentUser;
    }

    public static DataQuickPurchase getDataQuickPurchase() {
        return mDataQuickPurchase;
    }

    public static AppData getAppData() {
        return mAppData;
    }

    /**
     * Signs an account in: a registered one, or a device-ID or Facebook account that the embedding
     * game hands in.
     */
    public static void signIn(Credentials credentials, User user) {
        mCredentials = credentials;
        mCurrentUser = user;
    }

    /** Forgets the account and its user. */
    public static void logout() {
        signIn(null, null);
    }

    /**
     * Registers an account and signs it in. With convert, the signed-in device-ID or Facebook
     * account becomes the new account, keeping its cash. The year of birth and the ID card's number,
     * issue date and place are those of the cuc_cuc mode's form, empty in other modes.
     */
    public static void RegisterSgameAccount(final String username, final String password, String email,
            String phone, String yob, String idCard, String idCardIssueDay, String idCardIssueMonth,
            String idCardIssueYear, String idCardPlaceIssue, boolean convert, final IRequestHandler handler) {
        request("register", new IRequestHandler() {
            @Override
            public void onComplete(RequestResult result) {
                User user = new User();
                user.username = username;
                user.displayname = result.values.optString("displayname");
                user.email = result.values.optString("email");
                user.phone = result.values.optString("phone");
                user.setCash(result.values.optInt("cash"));
                signIn(new Credentials(username, password, ACCOUNT_SGAME), user);
                handler.onComplete(result);
            }

            @Override
            public void onError(Error error, String response) {
                handler.onError(error, response);
            }
        }, false, "username", username, "password", password, "email", email, "phone", phone,
                "yob", yob, "idcard", idCard, "idcardday", idCardIssueDay, "idcardmonth", idCardIssueMonth,
                "idcardyear", idCardIssueYear, "idcardplace", idCardPlaceIssue,
                "convert", convert ? "1" : "0");
    }

    /** Tops up an account with a phone card. */
    public static void AddCardTicket(String account, String pin, String serial, String cardType, String extra,
            IRequestHandler handler, boolean sync) {
        request("topup", handler, sync, "account", account, "pin", pin, "serial", serial, "cardtype", cardType,
                "extra", extra);
    }

    /** Asks for the signed-in account's cash. */
    public static void GetCurentUserWallet(IRequestHandler handler, boolean sync) {
        request("wallet", handler, sync);
    }

    /** Buys a game item; amount is in hundreds of VND. */
    public static void QuickBuyItem(int amount, String appId, String serverId, String itemId,
            IRequestHandler handler, boolean sync) {
        request("buy", handler, sync, "amount", Integer.toString(amount), "appid", appId, "serverid", serverId,
                "itemid", itemId);
    }

    /** Changes the signed-in account's password. */
    public static void ChangePassword(String oldPassword, final String newPassword, final IRequestHandler handler,
            boolean sync) {
        request("changepass", new IRequestHandler() {
            @Override
            public void onComplete(RequestResult result) {
                mCredentials.password = newPassword;
                handler.onComplete(result);
            }

            @Override
            public void onError(Error error, String response) {
                handler.onError(error, response);
            }
        }, sync, "oldpass", oldPassword, "newpass", newPassword);
    }

    private static void request(String action, final IRequestHandler handler, boolean sync, final String... params) {
        final Credentials account = mCredentials;
        final String url = Config.SERVER_URL + "/" + action;
        final AsyncHttpResponseHandler response = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String reply) {
                try {
                    RequestResult result = new RequestResult(reply);
                    if (result.code == ErrorMap.SUCCESS.getCode()) {
                        handler.onComplete(result);
                    } else {
                        handler.onError(new Error(result.code, result.message), reply);
                    }
                } catch (JSONException e) {
                    onFailure(e);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                handler.onError(new Error(-1, "Không kết nối được với máy chủ"), null);
            }
        };
        Runnable post = new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder form = new StringBuilder();
                    if (account != null) {
                        append(form, "user", account.username, "pass", account.password, "type", account.userType);
                    }
                    append(form, params);
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    c.setDoOutput(true);
                    OutputStream out = c.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    out.close();
                    response.sendSuccess(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
                } catch (IOException e) {
                    response.sendFailure(e);
                }
            }
        };
        if (sync) {
            post.run();
        } else {
            new Thread(post).start();
        }
    }

    private static void append(StringBuilder form, String... params) throws IOException {
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] != null) {
                form.append(form.length() == 0 ? "" : "&").append(params[i]).append('=')
                        .append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
        }
    }

    private static boolean isLocal(String url) {
        try {
            InetAddress address = InetAddress.getByName(new URL(url).getHost());
            return address.isLoopbackAddress() || address.isSiteLocalAddress();
        } catch (IOException e) {
            return false;
        }
    }
}

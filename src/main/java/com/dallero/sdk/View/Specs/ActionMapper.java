/*
 * Turns an ad's numeric action type into what happens when the ad is clicked. doAcions reads the
 * type, address, token and SMS text from the AdObject. It routes web, store, Telegram and
 * Instagram types through openUrl, phone calls through a tel: address, and SMS through sendSms. It
 * then reports the click to MainProcessor and finishes the calling activity. The remaining methods
 * convert between codes 1 to 5 and ADActions, and map codes 1 to 7 to a display label.
 */
package com.dallero.sdk.View.Specs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.Base.MainProcessor;
import com.dallero.sdk.Connections.AD.AdObject;
import com.dallero.sdk.Store.Utils;

public class ActionMapper {


    /**
     * Only codes 1 to 5 have an ADActions value; any other code, including 6 and 7, gives null.
     */
    private static ADActions convertIntToActions(int actionNumber) {
        ADActions actions = null;
        switch (actionNumber) {
            case 1:
                actions = ADActions.DIRECR_DOWNLOAD;
                break;
            case 2:
                actions = ADActions.MARKET_URL;
                break;
            case 3:
                actions = ADActions.PUBLIC_URL;
                break;
            case 4:
                actions = ADActions.DIRECT_CALL;
                break;
            case 5:
                actions = ADActions.SEND_SMS;
                break;
        }
        return actions;
    }

    /**
     * Returns a fixed label for codes 1 to 7 and null for any other code; unlike
     * convertIntToActions, this also covers 6 and 7.
     */
    public static String actionInterpretor(int action) {
        String result = null;
        switch (action) {
            case 1:
                result = "لینک دانلود";
                break;
            case 2:
                result = "آدرس مارکت";
                break;
            case 3:
                result = "لینک";
                break;
            case 4:
                result = "شماره تماس";
                break;
            case 5:
                result = "شماره پیامک";
                break;
            case 6:
                result = "کانال تلگرام";
                break;
            case 7:
                result = "صفحه اینستاگرام";
        }
        return result;
    }

    /**
     * Inverse of convertIntToActions. Null or an unmatched value gives 0, which no code maps back
     * from.
     */
    public static int convertActionsToObject(ADActions actions) {
        // Each branch compares by identity, which is enough because enum constants are singletons.
        int result = 0;
        if (actions == ADActions.DIRECR_DOWNLOAD)
            result = 1;
        else if (actions == ADActions.MARKET_URL)
            result = 2;
        else if (actions == ADActions.PUBLIC_URL)
            result = 3;
        else if (actions == ADActions.DIRECT_CALL)
            result = 4;
        else if (actions == ADActions.SEND_SMS)
            result = 5;

        return result;
    }

    ////Actions////
    public static void doAcions(final Activity mContext, final AdObject adObject) {
        // A single ACTION_VIEW intent is shared with openUrl, which either fills in its address
        // for the start below or starts it itself.
        int mActiontype = adObject.getmActionType();
        String mAction = adObject.getmAction();
        String mToken = adObject.getToken();

        Intent intent = new Intent(Intent.ACTION_VIEW);

        // 1: download, 2: market, 3: link, 6: telegram, 7: instagram
        if (mActiontype == 1 ||
                mActiontype == 2 ||
                mActiontype == 3 ||
                mActiontype == 6 ||
                mActiontype == 7) {
            String mPackageName = adObject.getPackageName();
            openUrl(mContext, mPackageName, mAction, intent);
        } else if (mActiontype == 4)
            intent.setData(Uri.parse("tel:" + adObject.getmAction()));
        else if (mActiontype == 5) {
            sendSms(mContext, mAction, adObject.getmSmsTxt());
        }
        // The click is reported with the ad token before the next activity starts and this one
        // finishes. The store apps' pages (openUrl) and the SMS screen are started already, and an
        // intent with no address has nothing to start.
        MainProcessor.getInstance(mContext).changeAdState(ADResultListener.ADResult.adClicked, mToken);
        if (intent.getData() != null && intent.getPackage() == null)
            mContext.startActivity(intent);
        mContext.finish();
    }

    public static void openUrl(Activity mActivity, String mPackageName, String mAction, Intent intent) {
        // An empty package name means the action is a plain address, so no store lookup is done
        // and doAcions opens it as a link.
        if ("".equals(mPackageName)) {
            intent.setData(Uri.parse(mAction));
            return;

        } else if (Utils.isPackageExists(mActivity, "com.farsitel.bazaar") && mAction.contains("cafebazaar.ir")) {
            intent.setData(Uri.parse("bazaar://details?id=" + mPackageName));
            intent.setPackage("com.farsitel.bazaar");
            mActivity.startActivity(intent);
        } else if (Utils.isPackageExists(mActivity, "ir.mservices.market") && mAction.contains("myket.ir")) {
            intent.setData(Uri.parse("myket://details?id=" + mPackageName));
            intent.setPackage("ir.mservices.market");
            mActivity.startActivity(intent);
        } else if (Utils.isPackageExists(mActivity, "ir.tgbs.android.iranapp") && mAction.contains("iranapps.ir")) {
            intent.setData(Uri.parse("iranapps://app/" + mPackageName));
            intent.setPackage("ir.tgbs.android.iranapp");
            mActivity.startActivity(intent);
        } else
            intent.setData(Uri.parse(mAction));
    }

    /**
     * Starts the SMS screen directly, with the number and body passed as extras, so nothing is
     * left for doAcions to start.
     */
    private static void sendSms(final Activity mContext, String number, String message) {
        Intent sendIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(mContext);

            sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra("address", number);
            sendIntent.putExtra("sms_body", message);

            if (defaultSmsPackageName != null)// Can be null in case that there is no default, then the user would be able to choose any app that supports this intent.
            {
                sendIntent.setPackage(defaultSmsPackageName);
            }
        } else // Older versions use the legacy SMS content type
        {
            sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setType("vnd.android-dir/mms-sms");
            sendIntent.putExtra("address", number);
            sendIntent.putExtra("sms_body", message);
        }
        mContext.startActivity(sendIntent);
    }

}

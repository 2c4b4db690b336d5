/*
 * Static helpers for date differences, blank-string checks, installed-package checks and error
 * recording. The Exception and Error overloads of registerErrors format a message with one stack
 * frame and pass it to the String overload. That overload timestamps the message, runs both
 * strings through UIHandler.convertNumebrString2, and stores them through the error log model of
 * the SqliteDB singleton.
 */
package com.dallero.sdk.Store;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dallero.sdk.Store.ErrorLog.ErrorLogItem;
import com.dallero.sdk.View.Specs.UIHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    public static long[] printDifference(Date startDate, Date endDate) {

        //milliseconds
        long different = endDate.getTime() - startDate.getTime();

        // The gap is split into whole days, then hours, minutes and seconds of each remainder. For
        // example, 90,061,000 ms gives 1 day with 3,661,000 left, then 1 hour with 61,000 left,
        // then 1 minute with 1,000 left, then 1 second, so the result is {1, 1, 1, 1}.
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        // If endDate precedes startDate the gap is negative, and Java's truncating division makes
        // every part zero or negative; sub-second remainders are dropped.
        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;


        long[] item = new long[4];

        item[0] = elapsedDays;
        item[1] = elapsedHours;
        item[2] = elapsedMinutes;
        item[3] = elapsedSeconds;


        return (item);
    }

    public static boolean stringIsEmpty(String myString){
        boolean isNull=false;
        // Whitespace-only strings count as empty, as null does.
        if (myString==null || myString.trim().length() == 0){
            isNull=true;
        }
        return isNull;
    }

    public static long dateDiffInMin(Date startDate, Date endDate) {

        //milliseconds
        long different = endDate.getTime() - startDate.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;

        // Division truncates toward zero, so 119 seconds gives 1 and -119 seconds gives -1.
        long elapsedMinutes = different / minutesInMilli;
        return (elapsedMinutes);

    }

    public static long dateDiffInSec(Date startDate, Date endDate) {

        //milliseconds
        long different = endDate.getTime() - startDate.getTime();

        long secondsInMilli = 1000;

        long elapsedSeconds = different / secondsInMilli;
        return (elapsedSeconds);
    }

    public static boolean isPackageExists(Context context,String targetPackage){
        PackageManager pm=context.getPackageManager();
        boolean isAppInstalled = false;
        try {
            // With flags 0 the lookup throws NameNotFoundException when the package is absent; any
            // exception is logged and yields false.
            pm.getApplicationInfo(targetPackage,0);
            isAppInstalled = true;
        } catch( PackageManager.NameNotFoundException e ){
            Log.d("isPackageExists","error->"+e.toString());
        }catch( Exception e ){
            Log.d("isPackageExists","error->"+e.toString());
        }
        return isAppInstalled;
    }

    public static  void registerErrors(Context context ,Exception error){
        String errorText ;
        // The error must carry at least one stack frame. The text takes the form
        // message@class(method;line) plus a newline, built from frame 1 when it exists, otherwise
        // frame 0.
        if( error.getStackTrace().length > 1)
        {
            errorText = error.getMessage() +"@"+
                    error.getStackTrace()[1].getClassName() +"("+
                    error.getStackTrace()[1].getMethodName() +";"+
                    error.getStackTrace()[1].getLineNumber()+") \n" ;
        }
        else
        {
            errorText = error.getMessage() +"@"+
                    error.getStackTrace()[0].getClassName()+"("+
                    error.getStackTrace()[0].getMethodName() +";"+
                    error.getStackTrace()[0].getLineNumber()+") \n" ;
        }
        registerErrors(context ,errorText);
    }

    public static  void registerErrors(Context context ,Error error){
        String errorText ;
        // Uses the same format and frame choice as the Exception overload.
        if( error.getStackTrace().length > 1)
        {
            errorText =  error.getMessage() +"@"+
                    error.getStackTrace()[1].getClassName()+"("+
                    error.getStackTrace()[1].getMethodName() +";"+
                    error.getStackTrace()[1].getLineNumber() +") \n" ;
        }
        else
        {
            errorText =  error.getMessage() +"@"+
                    error.getStackTrace()[0].getClassName()+"(" +
                    error.getStackTrace()[0].getMethodName() +";"+
                    error.getStackTrace()[0].getLineNumber() +") \n" ;
        }
        registerErrors(context ,errorText);
    }
    public static  void registerErrors(Context context ,String error){
        // The timestamp uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDateTime = sdf.format(new Date());
        currentDateTime = UIHandler.convertNumebrString2(currentDateTime);
        error = UIHandler.convertNumebrString2(error);

        SqliteDB.getInstance(context).getErrorLogModel().addNewErrorLog(new ErrorLogItem(error,currentDateTime));
    }
}

/*
 * Singleton of app-wide helpers reached through shared(), most of them reading resources or
 * settings through MyApplication.context. They cover locale and version lookup, month names and
 * day numbers, date formatting and parsing in the server's yyyy-MM-dd HH:mm:ss form, and day-only
 * date comparison. Other helpers choose fonts by SettingsModel, turn @-marked text into colored
 * HTML, send the Firebase token on a background thread, check connectivity and clear login state.
 * Day helpers build display text and keys from DayDB fields. The only state is the lazily created
 * instance.
 */
package com.obbenix.Utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.util.Base64;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.obbenix.Managers.ThemeAppManager;
import com.obbenix.Models.CommonModel;
import com.obbenix.Models.PremiumModel;
import com.obbenix.Models.ProfileModel;
import com.obbenix.Models.SettingsModel;
import com.obbenix.MyApplication;
import com.obbenix.R;
import com.obbenix.Realm.DayDB;
import com.obbenix.ServerAPI.Dto.MessageDto;
import com.obbenix.ServerAPI.Requesters.CheckConnectionRequester;
import com.obbenix.ServerAPI.Requesters.SendNotificationTokenRequester;
import com.obbenix.Services.MyFirebaseMessagingService;
import com.obbenix.Views.NoInternetPopup;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTimeComparator;

public class Utils {
    private static Utils instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards; the private
     * constructor keeps other code from making more.
     */
    public static Utils shared(){
        if(instance == null){
            instance = new Utils();
        }
        return instance;
    }

    private Utils(){

    }

    public String currentLanguage(){
        // Returns the language code of the current configuration's locale, such as "en".
        return MyApplication.context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Returns an empty string if the package lookup fails.
     */
    public String getCurrentVersion(){
        String version = "";
        try {
            PackageInfo pInfo = MyApplication.context.getPackageManager().getPackageInfo(MyApplication.context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * month must be 1 to 12; any other value leaves the id at 0, which names no string resource.
     */
    public String getMonthName(Integer month){
        Integer resource = 0;
        switch (month){
            case 1: resource = R.string.january; break;
            case 2: resource = R.string.february; break;
            case 3: resource = R.string.march; break;
            case 4: resource = R.string.april; break;
            case 5: resource = R.string.may; break;
            case 6: resource = R.string.june; break;
            case 7: resource = R.string.july; break;
            case 8: resource = R.string.august; break;
            case 9: resource = R.string.september; break;
            case 10: resource = R.string.october; break;
            case 11: resource = R.string.november; break;
            case 12: resource = R.string.december; break;
        }

        // The name is lowercased with the default locale.
        return MyApplication.context.getResources().getString(resource).toLowerCase();
    }

    public Integer currentDay(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        Integer day = calendar.get(Calendar.DAY_OF_MONTH);
        // A leap day is read as the 28th, so callers never see day 29 in month 2.
        if (currentMonth() == 2 && day == 29){
            day = 28;
        }

        return day;
    }

    public Integer currentMonth(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Calendar.MONTH counts from 0, so adding 1 gives the 1 to 12 range that getMonthName
        // expects.
        return calendar.get(Calendar.MONTH) + 1;
    }

    public String humanDate(DayDB day){
        // For day 5 and month 3, this gives "5 " followed by the lowercased R.string.march text.
        return day.day + " " + this.getMonthName(day.month);
    }

    /**
     * A null date gives an empty string; otherwise day, short month and year in the default
     * locale, then R.string.year_short and, if asked, the 24-hour time.
     */
    public String humanDate(Date date, boolean showTime){
        String result = "";

        if (date != null){
            if(showTime){
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                result = new SimpleDateFormat("d MMM yyyy").format(date) + " " + MyApplication.context.getResources().getString(R.string.year_short)
                        + " " + timeFormat.format(date);
            }
            else{
                result = new SimpleDateFormat("d MMM yyyy").format(date) + " " + MyApplication.context.getResources().getString(R.string.year_short);
            }
        }

        return result;
    }

    public void initFont(List<TextView> views, float textSize){
        for(TextView view : views){
            this.initFont(view, textSize);
        }
    }

    /**
     * Line spacing is always 1.3 times; with the nice font on, the size is used as given with the
     * Cormorant typeface, and with it off the size is cut by 4 sp and the typeface is left alone,
     * so 17 becomes 13.
     */
    public void initFont(TextView view, float textSize){
        view.setLineSpacing(1.0F, 1.3F);
        if(SettingsModel.shared().getNiceFont()){
            view.setTextSize(textSize);
            view.setTypeface(ResourcesCompat.getFont(MyApplication.context, R.font.cormorant_infant_regular));
        }else{
            view.setTextSize(textSize - 4);
        }
    }

    public String prepareContent(String content){
        Pattern p = Pattern.compile("@([^@])*@");

        // Newlines become <br/> and tabs five non-breaking spaces before matching, so the later
        // HTML parse keeps the layout.
        content = content.replaceAll("\\n", "<br/>");
        content = content.replaceAll("\\t", "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");

        Matcher m = p.matcher(content);
        // StringBuffer is the type these Matcher.appendReplacement and appendTail calls take.
        StringBuffer sb = new StringBuffer(content.length());
        while (m.find()) {

            // The color id is looked up again for each match, but with the same arguments each
            // time.
            int colorID = ThemeAppManager.shared().getColor(null, null, null, null, null, null, null, null, 1, null, null, null, null);
            // Masking with 0xffffff drops alpha, so 0xFF336699 becomes #336699 and 0xFF0A1B2C #0a1b2c.
            String hex = String.format("#%06x", ContextCompat.getColor(MyApplication.context, colorID) & 0xffffff);
            String text = m.group();
            // Quoted, so a $ or \ in the text is kept as written.
            m.appendReplacement(sb, Matcher.quoteReplacement("<font color=\""+hex+"\">" + text + "</font>"));
        }
        // Copies the text after the last match; with no match the whole content is copied
        // unchanged.
        m.appendTail(sb);

        // Every @ goes, including a lone one that never paired, so no marker shows in the output.
        content = sb.toString().replaceAll("@", "");

        return content;
    }

    public Spanned prepareContentForDay(String content){
        // Html.fromHtml turns the font and br tags into styled spans.
        return Html.fromHtml(this.prepareContent(content));
    }

    public void hideKeyboardForFields(List<TextView> fields){
        for(TextView field : fields){
            this.hideKeyboardForFields(field);
        }
    }

    public void hideKeyboardForFields(TextView field){
        // The field can still take focus, but the soft keyboard is not shown when it does.
        field.setShowSoftInputOnFocus(false);
    }

    /**
     * Runs the shell date +%s to read seconds since the epoch, joining all output lines before
     * parsing; an IOException yields 0, while output that is not an integer throws
     * NumberFormatException, which is not caught here.
     */
    public Integer getCurrentTimeStamp() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("date +%s");
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            StringBuilder stringBuilder = new StringBuilder();
            String currentLine;

            while ((currentLine = bufferedReader.readLine()) != null) {
                stringBuilder.append(currentLine);
            }
            return Integer.valueOf(stringBuilder.toString());
        } catch(IOException e) {
            e.printStackTrace();
        } finally {
            // Ends the process and closes its pipes, the reader's included, on every path.
            if (process != null) process.destroy();
        }

        return 0;
    }

    /**
     * The only button closes the dialog, and back or an outside tap can dismiss it too.
     */
    public void showInfo(Integer title, Integer message){
        new AlertDialog.Builder(MyApplication.context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {}
                })
                .setCancelable(true)
                .show();
    }

    /**
     * The token arrives asynchronously through the delegate and is handed to sendTokenRequest.
     */
    public void sendToken(){
        MyFirebaseMessagingService.getCurrentToken(new MyFirebaseMessagingService.Delegate() {
            @Override
            public void completion(String token) {
                sendTokenRequest(token);
            }
        });
    }

    public void sendTokenRequest(String token){
        // A null or empty token is ignored without a request.
        if (token != null && !token.isEmpty()) {
            new Thread(new Runnable() {
                public void run() {
                    new SendNotificationTokenRequester(token, false, false) {
                        @Override
                        public void success(MessageDto message) {
                            // Only success records the token as sent; failure is not overridden
                            // here.
                            ProfileModel.shared().updateFirebaseToken(true);
                        }
                    }.doRequest();
                }
            }).start();
        }
    }

    public Date getCurrentDate(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        return calendar.getTime();
    }

    public int compareDate(Date date1, Date date2){
        // Only year, month and day are compared, so two times on the same day give 0.
        return DateTimeComparator.getDateOnlyInstance().compare(date1, date2);
    }

    /**
     * Walks one day at a time from date1 and collects each day up to and including date2's day,
     * then returns the count minus one: 23:00 on one day to 08:00 two days later collects three
     * days and returns 2. A date1 on a later day than date2 collects nothing and returns -1.
     */
    public Integer getDatesBetween(Date date1, Date date2){
        List<Date> dates = new ArrayList<Date>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date1);


        while (shared().compareDate(calendar.getTime(), date2) < 0 || shared().compareDate(calendar.getTime(), date2) == 0 ){
            dates.add(calendar.getTime());
            calendar.add(Calendar.DATE, 1);
        }

        Integer result = -1;
        if (dates.size() >= 0){
            result = dates.size() - 1;
        }

        return result;
    }

    /**
     * Parses in the default time zone; text that does not fit the pattern returns the current time
     * instead.
     */
    public Date dateFromServer(String date){
        SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            return serverDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Utils.shared().getCurrentDate();
    }

    public String toBase64(String value) {
        String result = "";
        try {
            byte[] data = value.getBytes("UTF-8");
            // Base64.DEFAULT wraps lines at 76 characters and adds a trailing newline.
            result = Base64.encodeToString(data, Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }

    public long sizeOfFile(File file){
        return file.length();
    }

    public String dayUUID(DayDB day){
        // A book value of 2 with month 3 and day 14 gives "2_3_14".
        return day.book + "_" + day.month + "_" + day.day;
    }

    public Integer getRandomFrom0(Integer to){
        Random random = new Random();
        // nextInt's bound is exclusive, so adding 1 makes the range 0 to to inclusive; to must be
        // 0 or more.
        return random.nextInt(to + 1);
    }

    /**
     * Uses the same pattern that dateFromServer parses, and null stays null.
     */
    public String dateToServer(Date date){
        if (date == null){
            return null;
        }
        return DateFormat.format("yyyy-MM-dd HH:mm:ss", date).toString();
    }

    public void checkInternetConnection(){
        new CheckConnectionRequester(true) {
            @Override
            public void success(MessageDto message) {

            }

            @Override
            public void failure(String message) {
                // Only a failed check shows the popup; success does nothing.
                NoInternetPopup.present();
            }
        }.doRequest();
    }

    /**
     * Turns premium off, resets the theme to its default, then clears the authorized flag and the
     * stored user id.
     */
    public void logout(){
        PremiumModel.shared().premiumDeactivate();
        PremiumModel.shared().setThemeAppDefault();
        CommonModel.shared().setAuthorized(false);
        CommonModel.shared().setAuthorizedUserID("");
    }
}

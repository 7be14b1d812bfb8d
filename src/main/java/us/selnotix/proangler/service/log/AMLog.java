/*
 * Static logging facade that writes to Android's log under a " > " tag and can also keep recent
 * entries in memory. flow and the two-argument info are gated only by showFlow and activated. The
 * category overloads of info and error check activated, then checkFilters, and build a "class >
 * method | message | l = n | thread = name" line before logging it. Every path that logs also
 * hands the entry to addToLogArray, which keeps at most maxOfStoredItems entries in logs while
 * storeInArray is set.
 */
package us.selnotix.proangler.service.log;

import android.util.Log;

import java.util.ArrayList;

public class AMLog {

    private static Boolean activated = true;

    /**
     * Copied from activated once, at class initialization; later changes to activated do not reach
     * it.
     */
    private static Boolean showFlow = activated;

    private static Boolean storeInArray = false;

    /**
     * Cap on the in-memory list; zero or less means addToLogArray never trims it.
     */
    private static Integer maxOfStoredItems = 50;

    /**
     * When non-empty, only categories matching an entry here pass checkFilters; ignoredCategories
     * blocks a match in either case.
     */
    private static ArrayList<String> authorizedCategories = new ArrayList<>();

    private static ArrayList<String> ignoredCategories = new ArrayList<>();

    public static String CATEGORY_NONE = "none.sdk";

    /**
     * Oldest entry sits at index 0; getLogs returns this same list, not a copy.
     */
    private static ArrayList<AMLogItem> logs = new ArrayList<>();

    public static ArrayList<AMLogItem> getLogs() {
        return logs;
    }

    public static void flow(String className, String methodLine) {
        if ( showFlow && activated ) {
            // Flow entries are stored with the Info level and no thread name.
            addToLogArray("", "", className, methodLine, null, "", AMLogItem.EMIGLogItemState.Info);
            Log.w(" > " + className, methodLine);
        }
    }

    public static void info(String className, String message) {
        if ( showFlow && activated ) {
            addToLogArray("", message, className, "", null, getThreadName(), AMLogItem.EMIGLogItemState.Info);
            Log.w(" > " + className, message);
        }
    }

    public static void info(String category, String message, String className, String methodLine, Integer lineNumber) {
        if (!activated) return;
        if ( checkFilters(category) ) {
            addToLogArray(category, message, className, methodLine, lineNumber, getThreadName(), AMLogItem.EMIGLogItemState.Info);
            String content = className + " > " + methodLine;
            if (message != null && message.length() > 0)
                content += " | " + message;
            content += " | l = " + lineNumber + " | thread = " + getThreadName();
            Log.w(" > " + category, content);
        }
    }

    public static void error(String category, String message, String className, String methodLine, Integer lineNumber) {
        if (!activated) return;
        if ( checkFilters(category) ) {
            addToLogArray(category, message, className, methodLine, lineNumber, getThreadName(), AMLogItem.EMIGLogItemState.Error);
            String content = className + " > " + methodLine;
            if (message != null && message.length() > 0)
                content += " | " + message;
            content += " | l = " + lineNumber + " | thread = " + getThreadName();
            Log.e(" > " + category, content);
        }
    }

    public static void error(String category, String message, String className, String methodLine, Integer lineNumber, Throwable throwable) {
        if ( !activated ) return;
        if ( checkFilters(category) ) {
            addToLogArray(category, message, className, methodLine, lineNumber, getThreadName(), AMLogItem.EMIGLogItemState.Error);
            String content = className + " > " + methodLine;
            if (message != null && message.length() > 0)
                content += " | " + message;
            content += " | l = " + lineNumber + " | thread = " + getThreadName();
            Log.e(" > " + category, content, throwable);
        }
    }

    public static void addToLogArray(String category, String message, String className, String methodLine,
                                     Integer lineNumber, String theThread, AMLogItem.EMIGLogItemState level) {
        if ( storeInArray ) {
            // Drops the oldest item before adding, so with the cap of 50 the 51st add removes
            // index 0 and the size stays 50.
            if ( maxOfStoredItems > 0 && logs.size() >= maxOfStoredItems) {
                logs.remove(0);
            }
            logs.add(new AMLogItem(category, className, methodLine, message, lineNumber, theThread, level));
        }
    }

    public static Boolean checkFilters(String category) {
        // Matching is a substring test on the list's printed form, such as "[none.sdk]", so "sdk"
        // or "none" also matches an entry "none.sdk". An empty authorized list lets through every
        // category that is not ignored.
        if (!authorizedCategories.toString().contains(category) && authorizedCategories.size() != 0) return false;

        if (ignoredCategories.toString().contains(category)) return false;

        return true;
    }

    public static int getLineNumber() {
        // Reads the frame at index 3 of the current thread's stack trace, so the result depends on
        // how many frames lie between the trace call and the caller of interest.
        return Thread.currentThread().getStackTrace()[3].getLineNumber();
    }

    public static String getThreadName() {
        return Thread.currentThread().getName();
    }
}

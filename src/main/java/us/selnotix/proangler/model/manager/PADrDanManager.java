/*
 * Holds fixed lookup tables for four products and wires two promotional buttons. A product can be
 * reached by integer through productTypeMap or by string code through codeMap, and from the
 * resulting EProductType the other maps give a button resource name, an event string, a background
 * image name, a title and a multi-line description. Every table is built once in a static
 * initializer and wrapped unmodifiable, so callers can read but never change it. setupButtons is
 * independent of the tables and only sets button text and click behaviour.
 */
package us.selnotix.proangler.model.manager;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import us.selnotix.proangler.service.flow.FlowManager;
import us.selnotix.proangler.utils.AMViewUtils;

public class PADrDanManager {
    /**
     * Each constant carries an int that matches its position, and productTypeMap uses that same
     * int to find the constant again.
     */
    public enum EProductType {
        /**
         * nItems carries 4, the count of the product constants before it, and has no entry in any
         * table below, so a lookup with it returns null.
         */
        SunStickSPF30(0), CortiBalm(1), HandBodyLotion(2), AntiItchStick(3), nItems(4);

        private int value;
        EProductType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Keys 0 to 3 mirror getValue; any other integer, including 4 for nItems, returns null from
     * get. Because the map is unmodifiable, put or remove throws UnsupportedOperationException.
     */
    public static final Map<Integer, EProductType> productTypeMap;
    static {
        Map<Integer, EProductType> aMap = new HashMap<>();
        aMap.put(0, EProductType.SunStickSPF30);
        aMap.put(1, EProductType.CortiBalm);
        aMap.put(2, EProductType.HandBodyLotion);
        aMap.put(3, EProductType.AntiItchStick);
        productTypeMap = Collections.unmodifiableMap(aMap);
    }

    /**
     * Many string codes map to the same product, for example "113", "116" and "119" all give
     * SunStickSPF30. Keys are strings, so a caller must pass the code as text; an unlisted code
     * returns null.
     */
    public static final Map<String, EProductType> codeMap;
    static {
        Map<String, EProductType> aMap = new HashMap<>();
        aMap.put("113", EProductType.SunStickSPF30);
        aMap.put("116", EProductType.SunStickSPF30);
        aMap.put("119", EProductType.SunStickSPF30);
        aMap.put("122", EProductType.CortiBalm);
        aMap.put("143", EProductType.CortiBalm);
        aMap.put("176", EProductType.HandBodyLotion);
        aMap.put("179", EProductType.HandBodyLotion);
        aMap.put("182", EProductType.HandBodyLotion);
        aMap.put("185", EProductType.HandBodyLotion);
        aMap.put("200", EProductType.HandBodyLotion);
        aMap.put("227", EProductType.HandBodyLotion);
        aMap.put("230", EProductType.HandBodyLotion);
        aMap.put("248", EProductType.CortiBalm);
        aMap.put("260", EProductType.CortiBalm);
        aMap.put("263", EProductType.CortiBalm);
        aMap.put("266", EProductType.CortiBalm);
        aMap.put("281", EProductType.HandBodyLotion);
        aMap.put("284", EProductType.HandBodyLotion);
        aMap.put("293", EProductType.HandBodyLotion);

        aMap.put("296", EProductType.AntiItchStick);
        aMap.put("299", EProductType.AntiItchStick);
        aMap.put("302", EProductType.AntiItchStick);
        aMap.put("305", EProductType.CortiBalm);
        aMap.put("308", EProductType.CortiBalm);
        aMap.put("311", EProductType.HandBodyLotion);
        aMap.put("314", EProductType.HandBodyLotion);
        aMap.put("317", EProductType.HandBodyLotion);
        aMap.put("320", EProductType.HandBodyLotion);
        aMap.put("323", EProductType.HandBodyLotion);
        aMap.put("326", EProductType.HandBodyLotion);
        aMap.put("329", EProductType.HandBodyLotion);
        aMap.put("332", EProductType.HandBodyLotion);
        aMap.put("335", EProductType.HandBodyLotion);
        aMap.put("338", EProductType.HandBodyLotion);
        aMap.put("350", EProductType.HandBodyLotion);
        aMap.put("353", EProductType.CortiBalm);
        aMap.put("356", EProductType.CortiBalm);
        aMap.put("362", EProductType.CortiBalm);
        aMap.put("365", EProductType.CortiBalm);

        aMap.put("368", EProductType.HandBodyLotion);
        aMap.put("371", EProductType.HandBodyLotion);
        aMap.put("374", EProductType.CortiBalm);
        aMap.put("377", EProductType.CortiBalm);
        aMap.put("386", EProductType.CortiBalm);
        aMap.put("389", EProductType.CortiBalm);
        aMap.put("392", EProductType.HandBodyLotion);
        aMap.put("395", EProductType.HandBodyLotion);

        codeMap = Collections.unmodifiableMap(aMap);
    }

    /**
     * Stores resource names rather than numeric ids, so a caller must resolve them by name. The
     * first two products share the green name and the last two share the yellow one.
     */
    public static final Map<EProductType, String> resourceId;
    static {
        Map<EProductType, String> aMap = new HashMap<>();
        aMap.put(EProductType.SunStickSPF30, "button_dr_dan_green");
        aMap.put(EProductType.CortiBalm, "button_dr_dan_green");
        aMap.put(EProductType.HandBodyLotion, "button_dr_dan_yellow");
        aMap.put(EProductType.AntiItchStick, "button_dr_dan_yellow");
        resourceId = Collections.unmodifiableMap(aMap);
    }

    /**
     * One event string per product, used as a name rather than parsed.
     */
    public static final Map<EProductType, String> appBoyCustomEventCode;
    static {
        Map<EProductType, String> aMap = new HashMap<>();
        aMap.put(EProductType.SunStickSPF30, "DD - Sunstick");
        aMap.put(EProductType.CortiBalm, "DD - Cortibalm");
        aMap.put(EProductType.HandBodyLotion, "DD - HBL");
        aMap.put(EProductType.AntiItchStick, "DD - Itchstick");
        appBoyCustomEventCode = Collections.unmodifiableMap(aMap);
    }

    /**
     * Background image resource names, one distinct name per product.
     */
    public static final Map<EProductType, String> backgroundImageResourceId;
    static {
        Map<EProductType, String> aMap = new HashMap<>();
        aMap.put(EProductType.SunStickSPF30, "advertising_bg_dr_dan_sunstick");
        aMap.put(EProductType.CortiBalm, "advertising_bg_dr_dan_cortibalm");
        aMap.put(EProductType.HandBodyLotion, "advertising_bg_dr_dan_handbodylotion");
        aMap.put(EProductType.AntiItchStick, "advertising_bg_dr_dan_antiitchstick");
        backgroundImageResourceId = Collections.unmodifiableMap(aMap);
    }

    /**
     * Titles end in a colon so they can sit directly before the description text.
     */
    public static final Map<EProductType, String> productTitleMap;
    static {
        Map<EProductType, String> aMap = new HashMap<>();
        aMap.put(EProductType.SunStickSPF30, "SunStick SPF30:");
        aMap.put(EProductType.CortiBalm, "CortiBalm:");
        aMap.put(EProductType.HandBodyLotion, "Hand & Body Lotion:");
        aMap.put(EProductType.AntiItchStick, "Anti-Itch Stick:");
        productTitleMap = Collections.unmodifiableMap(aMap);
    }

    /**
     * Each description separates points with newlines, and a line starting with a tab continues
     * the previous point, so the text depends on a view that renders both characters.
     */
    public static final Map<EProductType, String> productDescriptionMap;
    static {
        Map<EProductType, String> aMap = new HashMap<>();
        aMap.put(EProductType.SunStickSPF30, "Cover skin with sleeves & bandanas\n" +
                "Apply sunstick to face, ears & other\n" +
                "\texposed areas\n" +
                "Look for natural sunsticks that reflect\n" +
                "\tUVA & UVB rays, even on cloudy days");
        // The trailing space before the newline is part of the stored text.
        aMap.put(EProductType.CortiBalm, "Use a hydrocortisone lip balm to heal wind and sun burn\n" +
                "Don't use flavored balms, as these encourage \n" +
                "\tlip licking, which dries lips\n" +
                "Use a long-lasting, scentless balm");
        aMap.put(EProductType.AntiItchStick, "Use a fast-acting stick to minimize damage\n" +
                "\tfrom scratching\n" +
                "Natural ingredients help limit further irritation,\n" +
                "\tand are safe for all ages\n" +
                "Roll-on sticks are easier to use than messy, goopy liquids.");
        aMap.put(EProductType.HandBodyLotion, "Use a hydrocortisone lotion to heal dry,\n" +
                "\tcracked skin\n" +
                "Look for natural ingredients to prevent further\n" +
                "\tirritation\n" +
                "Extended exposure to water dries out skin,\n" +
                "\tingredients like mineral oil help rehydrate");
        productDescriptionMap = Collections.unmodifiableMap(aMap);
    }

    /**
     * Replaces the text and click listener of both buttons on each call. context is final because
     * both anonymous listeners capture it and use it when clicked, not when set up.
     */
    public static void setupButtons(Button buyButton, Button signupButton, final Context context) {
        buyButton.setText("Shop Brightwave's");
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlowManager.startWebView(context, null, "http://www.brightwave.example?pk_campaign=proangler");
            }
        });
        signupButton.setText("Sign Up For Deals");
        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second argument holds an embedded newline, so the alert message shows on two
                // lines.
                AMViewUtils.showAlert("Thank you !", "Brightwave's will be in touch.\nTight Lines.", context);
            }
        });
    }
}

/*
 * Builds the URL strings of the web API. Each constant holds the root URL plus a verb segment, and
 * each accessor appends an action name, so METHOD_DELETE.vehicle() gives the root followed by
 * "delete/vehicle". The nested Key class holds the parameter names that tasks pass to addGETParam
 * or addPOSTParam.
 */
package com.lanrono.prodealer.api;

public enum API {

    METHOD_GET("get/"), METHOD_SET("set/"), METHOD_DELETE("delete/");

    private static final String ROOT_URL = "https://dealer-portal.example/webapi/";

    private final String path;

    /**
     * Enum constants are built once, when API is first loaded, so the system property is read only
     * then; setting it later leaves every path unchanged.
     */
    API(String appendPath) {
        // The root and the verb path are joined once, here. Both end in "/", so action names can
        // be appended directly, as in "delete/" + "vehicle".
        // The system property "prodealer.api.root", when set, replaces ROOT_URL.
        this.path = System.getProperty("prodealer.api.root", ROOT_URL) + appendPath;
    }

    /**
     * Like every accessor below, this builds a new string on each call from the fixed path and one
     * Action name.
     */
    public String validate() {
        return new StringBuilder().append(path).append(Action.VALIDATE.actionName).toString();
    }

    public String dealer() {
        return new StringBuilder().append(path).append(Action.DEALER.actionName).toString();
    }

    /***
     * @return Url for GET/SET/DELETE request to *inventory*
     */
    public String inventory() {
        return new StringBuilder().append(path).append(Action.INVENTORY.actionName).toString();
    }

    /***
     * @return Url for GET/SET/DELETE request to *listing*
     */
    public String listing() {
        return new StringBuilder().append(path).append(Action.LISTING.actionName).toString();
    }

    /***
     * @return Url for GET/SET/DELETE request to *vehicle*
     */
    public String vehicle() {
        return new StringBuilder().append(path).append(Action.VEHICLE.actionName).toString();
    }

    /**
     * Private, so callers reach action names only through the accessor methods, always paired with
     * a verb path.
     */
    private static enum Action {
        VALIDATE("validate"), DEALER("dealer"), INVENTORY("inventory"), VEHICLE("vehicle"), LISTING("listing");

        private final String actionName;

        private Action(String actionName) {
            this.actionName = actionName;
        }
    }

    /**
     * Parameter names sent to the server. POSTmimeRequest sends any parameter whose name contains
     * "photo" as a file part, so the PHOTO_1 to PHOTO_24 values must be local file paths when sent
     * through it.
     */
    public static final class Key {

        public static final String KEY = "key";
        public static final String VIN = "vin";
        public static final String MAKE = "make";
        public static final String MODEL = "model";
        public static final String TYPE = "type";
        public static final String PRICE = "price";
        public static final String YEAR = "year";
        public static final String MILEAGE = "mileage";
        public static final String ENGINE = "engine";
        public static final String TRANSMISSION = "transmission";
        public static final String DESCRIPTION = "description";
        public static final String COLOR = "color";
        public static final String CODE = "code";
        public static final String STOCK = "stock";

        public static final String PHOTO_1 = "photo_1";
        public static final String PHOTO_2 = "photo_2";
        public static final String PHOTO_3 = "photo_3";
        public static final String PHOTO_4 = "photo_4";
        public static final String PHOTO_5 = "photo_5";
        public static final String PHOTO_6 = "photo_6";
        public static final String PHOTO_7 = "photo_7";
        public static final String PHOTO_8 = "photo_8";
        public static final String PHOTO_9 = "photo_9";
        public static final String PHOTO_10 = "photo_10";
        public static final String PHOTO_11 = "photo_11";
        public static final String PHOTO_12 = "photo_12";
        public static final String PHOTO_13 = "photo_13";
        public static final String PHOTO_14 = "photo_14";
        public static final String PHOTO_15 = "photo_15";
        public static final String PHOTO_16 = "photo_16";
        public static final String PHOTO_17 = "photo_17";
        public static final String PHOTO_18 = "photo_18";
        public static final String PHOTO_19 = "photo_19";
        public static final String PHOTO_20 = "photo_20";
        public static final String PHOTO_21 = "photo_21";
        public static final String PHOTO_22 = "photo_22";
        public static final String PHOTO_23 = "photo_23";
        public static final String PHOTO_24 = "photo_24";

        public static final String VID = "vid";
    }

}

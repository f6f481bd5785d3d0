/*
 * Plain answer models of the app API. ProviderEntry and NamedUrl are immutable Serializable pairs,
 * so they can travel in intent extras. MenuSettings turns a settings JSON answer into a string map
 * of its non-array fields, a list of NamedUrl built from "menu_items", and the JSON itself.
 */
package com.garnotra.ec.network.types;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Models of the app API's answers.
 */
public class ApiResponse {
    public static class LoginResult {
        /** One login action event handed to the main screen in "LOGIN_ACTION_EVENTS_LIST". */
        public static class ProviderEntry implements Serializable {
            private final String provider;
            private final String event;

            public ProviderEntry(String provider, String event) {
                this.provider = provider;
                this.event = event;
            }

            public String getProvider() {
                return provider;
            }

            public String getEvent() {
                return event;
            }
        }
    }

    public static class NamedUrl implements Serializable {
        private final String name;
        private final String url;

        public NamedUrl(String name, String url) {
            this.name = name;
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class MenuSettings extends HashMap<String, String> {
        private final ArrayList<NamedUrl> menuItems = new ArrayList<>();
        /**
         * Starts as an empty object, so a MenuSettings built without of() still returns a non-null
         * JSON.
         */
        private JSONObject json = new JSONObject();

        /** The text fields of a settings answer, its "menu_items" [{name, url}], and the answer itself. */
        public static MenuSettings of(JSONObject json) {
            MenuSettings settings = new MenuSettings();
            settings.json = json;
            for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Array values are skipped and every other value is stored through optString; for
                // example {"a":1,"menu_items":[...]} maps only "a" to "1".
                if (!(json.opt(key) instanceof JSONArray)) settings.put(key, json.optString(key));
            }
            JSONArray items = json.optJSONArray("menu_items");
            for (int i = 0; items != null && i < items.length(); i++) {
                // A menu item without a name or url gets an empty string in its place.
                settings.menuItems.add(new NamedUrl(items.optJSONObject(i).optString("name"), items.optJSONObject(i).optString("url")));
            }
            return settings;
        }

        public JSONObject getJson() {
            return json;
        }

        public ArrayList<NamedUrl> getMenuItems() {
            return menuItems;
        }
    }
}

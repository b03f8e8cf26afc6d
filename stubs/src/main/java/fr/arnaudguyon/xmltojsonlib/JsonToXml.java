package fr.arnaudguyon.xmltojsonlib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Small working replacement for the JSON-to-XML converter of the same name, which is not served
 * here. Each key becomes an element, a nested object its children and an array one element per
 * item; an object with more than one key at the top is wrapped in a root element.
 */
public class JsonToXml {
    private final JSONObject json;

    private JsonToXml(JSONObject json) {
        this.json = json;
    }

    public String toFormattedString() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        if (json.length() == 1) {
            appendChildren(xml, json, 0);
        } else {
            xml.append("<root>\n");
            appendChildren(xml, json, 1);
            xml.append("</root>\n");
        }
        return xml.toString();
    }

    private static void appendChildren(StringBuilder xml, JSONObject object, int depth) {
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.opt(key);
            if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                for (int i = 0; i < array.length(); i++) {
                    appendElement(xml, key, array.opt(i), depth);
                }
            } else {
                appendElement(xml, key, value, depth);
            }
        }
    }

    private static void appendElement(StringBuilder xml, String name, Object value, int depth) {
        String indent = "  ".repeat(depth);
        xml.append(indent).append('<').append(name).append('>');
        if (value instanceof JSONObject) {
            xml.append('\n');
            appendChildren(xml, (JSONObject) value, depth + 1);
            xml.append(indent);
        } else if (value != null && value != JSONObject.NULL) {
            xml.append(String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        }
        xml.append("</").append(name).append(">\n");
    }

    public static class Builder {
        private final JSONObject json;

        public Builder(String json) throws JSONException {
            this.json = new JSONObject(json);
        }

        public JsonToXml build() {
            return new JsonToXml(json);
        }
    }
}

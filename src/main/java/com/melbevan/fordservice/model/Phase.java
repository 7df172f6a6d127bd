/*
 * One phase of the settings: a start value kept as a string, a list of button names, and text
 * entries keyed by string, where each Lang holds a headline and a body.
 */
package com.melbevan.fordservice.model;

import java.util.HashMap;
import java.util.List;

public class Phase {

    String activeFrom;
    List<String> buttons;
    HashMap<String, Lang> lang;

    public String getActiveFrom() {
        return activeFrom;
    }

    public List<String> getButtons() {
        return buttons;
    }

    public HashMap<String, Lang> getLang() {
        return lang;
    }

    public class Lang {
        String headline;
        String body;

        public String getHeadline() {
            return headline;
        }

        public String getBody() {
            return body;
        }
    }
}

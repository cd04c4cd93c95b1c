package com.norvarel.qukan.model;

import android.text.TextUtils;

import java.util.List;

/**
 * A phone contact. Contacts sort by the pinyin of their name; the index letter is the first
 * letter of that pinyin, or "#" when it is not a letter.
 */
public class ContactModel implements Comparable<ContactModel> {
    private String name;
    private String pinyin;
    private List<String> phoneNumbers;

    public ContactModel(String name, String pinyin, List<String> phoneNumbers) {
        this.name = name;
        this.pinyin = pinyin;
        this.phoneNumbers = phoneNumbers;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public String getPinyinIndex() {
        if (!TextUtils.isEmpty(pinyin) && Character.isLetter(pinyin.charAt(0))) {
            return pinyin.substring(0, 1).toUpperCase();
        }
        return "#";
    }

    @Override
    public int compareTo(ContactModel o) {
        String index = getPinyinIndex();
        String otherIndex = o.getPinyinIndex();
        // "#" sorts after the letters.
        if (!index.equals(otherIndex) && ("#".equals(index) || "#".equals(otherIndex))) {
            return "#".equals(index) ? 1 : -1;
        }
        return String.valueOf(pinyin).compareToIgnoreCase(String.valueOf(o.pinyin));
    }
}

package com.prinevio.ichframework.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The notification settings answer: where notifications go and each setting.
 */
public class MsNotificationResponse implements Serializable {
    private int success;
    private Message message;

    public Message getMessage() {
        return message;
    }

    /**
     * The settings themselves; sent back whole when they are saved.
     */
    public static class Message implements Serializable {
        private String emailAddress;
        private String selectedPhone;
        private PhoneNumbersModel phoneNumbers;
        private ArrayList<MsNotificationModel> notifications = new ArrayList<>();

        public String getEmailAddress() {
            return emailAddress;
        }

        public String getSelectedPhone() {
            return selectedPhone;
        }

        public PhoneNumbersModel getPhoneNumbers() {
            return phoneNumbers;
        }

        public ArrayList<MsNotificationModel> getNotifications() {
            return notifications;
        }
    }
}

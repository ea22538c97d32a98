package com.chat.uikit.customerservice.entity;

/** The customer-service account the Workplace tab's entry opens a chat with. */
public class CSServiceAccount {
    public boolean exists;
    public String uid;
    public String name;
}

// Plain stand-in (part of stubs/) for the Hotline support chat, which these machines lack.
package com.freshdesk.hotline;

public class HotlineUser {
    private String name;

    public void setName(String name) {
        this.name = name;
    }
}

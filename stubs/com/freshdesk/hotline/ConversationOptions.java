// Plain stand-in (part of stubs/) for the Hotline support chat, which these machines lack.
package com.freshdesk.hotline;

import java.util.ArrayList;
import java.util.List;

public class ConversationOptions {
    private List<String> tags = new ArrayList<>();
    private String title;

    public ConversationOptions filterByTags(List<String> tags, String title) {
        this.tags = new ArrayList<>(tags);
        this.title = title;
        return this;
    }
}

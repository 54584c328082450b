package com.example.adminschool;

import com.android.volley.Request;

/**
 * Notices tab: the school's notices, listed as the notification tab lists its items.
 */
public class NoticeFragment extends NotificationFragment {
    @Override
    void load() {
        // GET with no student id; each notice carries its text under notice.
        loadList(Request.Method.GET, Server.serverpath + "Notice/list.php", null, "notices", "notice");
    }
}

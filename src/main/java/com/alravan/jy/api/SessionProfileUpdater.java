package com.alravan.jy.api;

import android.content.Intent;

import com.alravan.jy.App;
import com.alravan.jy.dao.SessionDao;
import com.alravan.jy.httpmsg.data.ChatSession;
import com.alravan.jy.json.Profile;
import com.alravan.util.AppUtils;

/**
 * Sets a chat session's icon and nickname from a profile, saves that session through the DAO's
 * update, then broadcasts "com.faxner.othersprofile.update". Does nothing if no session matches.
 */
final class SessionProfileUpdater implements Runnable
{
    private String sessionId;
    private Profile profile;
    private SessionDao sessionDao = (SessionDao) AppUtils.createDao("alravan_session_dao_impl");

    SessionProfileUpdater(Profile profile, String sessionId)
    {
        this.profile = profile;
        this.sessionId = sessionId;
    }

    @Override
    public void run()
    {
        ChatSession chatSession = sessionDao.findByUname(sessionId);
        if(chatSession != null) {
            chatSession.setIconurl(profile.icon);
            chatSession.setNickName(profile.nickname);
            sessionDao.update(chatSession);

            Intent intent = new Intent();
            intent.setAction("com.faxner.othersprofile.update");
            App.getInstance().sendBroadcast(intent);
        }
    }
}

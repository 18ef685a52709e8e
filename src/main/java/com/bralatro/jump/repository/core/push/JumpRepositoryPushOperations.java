/*
 * Fetches push notifications for an organization, user and channels since the time the user last
 * cleared the feed, and turns them into search results tagged with the event types that hit each
 * item. The cleared and checked times live in the given Preferences, so getPushFeed both reads and
 * updates them on every call. The result list is built by JumpRepositorySearchUtils.parseResults,
 * and each entry then gets its event types from the notification event map.
 */
package com.bralatro.jump.repository.core.push;

import com.solviza.coreserv.repository.exception.InternalException;
import com.solviza.coreserv.repository.model.Issue;
import com.solviza.coreserv.repository.model.Jumplet;
import com.solviza.coreserv.repository.notification.NotificationChannel;
import com.solviza.coreserv.repository.notification.NotificationRequest;
import com.solviza.coreserv.repository.notification.NotificationResults;
import com.solviza.coreserv.repository.notification.NotificationService;
import com.solviza.coreserv.repository.observers.RepositoryEvent;
import com.bralatro.jump.repository.core.search.JumpRepositorySearchUtils;
import com.bralatro.jump.repository.core.search.model.JumpRepositoryAbstractSearchResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.Preferences;

public class JumpRepositoryPushOperations implements IJumpRepositoryPushOperations {

    public static final Logger LOGGER = Logger.getLogger(JumpRepositoryPushOperations.class);
    //services
    private NotificationService _service;

    /**
     * Holds the notification service that getPushFeed queries on each call.
     */
    public JumpRepositoryPushOperations(NotificationService service) {
        super();
        _service = service;
    }

    @Override
    public List<JumpRepositoryAbstractSearchResult> getPushFeed(String orgName,
                                                                List<NotificationChannel> channels,
                                                                String userName,
                                                                Preferences prefs) throws InternalException {
        // "push.request.last.cleared.time" is the last time the feed was cleared by the user
        Long time = prefs.getLong("push.request.last.cleared.time");
        // When no positive cleared time is stored, the feed starts at the current local time and
        // that time is saved, so earlier notifications are not returned on this first call.
        if (time <= 0) {
            //Sometimes we can fall in this case, when the preference is not set.
            time = System.currentTimeMillis();
            prefs.setValue("push.request.last.cleared.time", time);
        }
        Date lastCheckedDate = new Date(time.longValue());
        NotificationRequest request = new NotificationRequest(orgName, channels, userName, lastCheckedDate);
        NotificationResults results = _service.getNotificationResults(request);
        Map<String, List<RepositoryEvent>> eventMap = results.getIssueNotificationEventMap();
        Jumplet[] hitJumplets = results.getHitJumplets();
        Issue[] hitIssues = results.getHitIssues();
        // The server's date, not the local clock, is stored as the last checked time.
        Long lastCheckedTime = results.getServerDate().getTime();
        // "push.request.last.checked.time" is the last time a request was done at the coreserv
        prefs.setValue("push.request.last.checked.time", lastCheckedTime);
        //if it was not set in the preferences we set it by default to the time of last check from the coreserv.
        if (prefs.getLong("push.request.last.cleared.time") == 0) {
            prefs.setValue("push.request.last.cleared.time", lastCheckedTime);
        }
        // With no hit jumplets or issues, the event map is ignored and a new, empty list is
        // returned.
        if (hitJumplets.length > 0 || hitIssues.length > 0) {
            List<JumpRepositoryAbstractSearchResult> searchResults = JumpRepositorySearchUtils.parseResults(
                    results.getHitItemProfiles(), hitJumplets, hitIssues);
            for (JumpRepositoryAbstractSearchResult sr : searchResults) {
                // Events are keyed by the result's id, and an item with no entry gets an empty
                // type list rather than null. For example, an item with two events that both have
                // type A yields [A, A], since duplicates are kept.
                List<RepositoryEvent> events = eventMap.get(sr.getId());
                Collection<String> pushEventTypes = new ArrayList<String>();
                if (events != null) {
                    for (RepositoryEvent event : events) {
                        pushEventTypes.add(event.getEventType());
                    }
                }
                sr.setPushEventTypes(pushEventTypes);
            }
            return searchResults;
        }
        return new ArrayList<JumpRepositoryAbstractSearchResult>();
    }
}

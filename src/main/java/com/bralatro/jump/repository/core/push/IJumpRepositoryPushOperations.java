/*
 * Declares the single push feed call: given an organization name, notification channels, a user
 * name and preferences, it returns search results and may throw the repository's
 * InternalException.
 */
package com.bralatro.jump.repository.core.push;

import com.solviza.coreserv.repository.exception.InternalException;
import com.solviza.coreserv.repository.notification.NotificationChannel;
import com.bralatro.jump.repository.core.search.model.JumpRepositoryAbstractSearchResult;
import java.util.List;
import org.eclipse.core.runtime.Preferences;

/**
 * The operations JumpRepositoryPushOperations offers.
 */
public interface IJumpRepositoryPushOperations {

    public List<JumpRepositoryAbstractSearchResult> getPushFeed(String orgName, List<NotificationChannel> channels, String userName, Preferences prefs) throws InternalException;
}

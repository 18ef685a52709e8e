/*
 * Stand-in for the product server's repository API (not served by any registry): the push feed -
 * the items that changed since a date.
 */
package com.solviza.coreserv.repository.notification;

import com.solviza.coreserv.repository.exception.InternalException;

public interface NotificationService {

    NotificationResults getNotificationResults(NotificationRequest request) throws InternalException;
}

/*
 * Stand-in for the product server's repository API (not served by any registry): what a push feed reports.
 */
package com.solviza.coreserv.repository.notification;

public enum NotificationChannel {
    JUMPLETS, ISSUES
}

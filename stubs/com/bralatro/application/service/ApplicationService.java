/*
 * Stand-in for the product server's application API (not served by any registry): the
 * organization's applications. ApplicationServer implements it in memory.
 */
package com.bralatro.application.service;

import com.bralatro.application.dto.WireApplication;
import com.bralatro.application.exception.ApplicationServiceException;
import com.bralatro.application.exception.DuplicateEntityException;

import java.util.Set;

public interface ApplicationService {

    WireApplication create(WireApplication application) throws ApplicationServiceException, DuplicateEntityException;

    Set<WireApplication> getApplications() throws ApplicationServiceException;
}

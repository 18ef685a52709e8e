/*
 * Stand-in for the product's repository server (it can't be had): an in-memory repository behind
 * the repository, administration, browser and push feed services. It keeps each jumplet version's
 * revisions and data (a check-in on a stale hash is a revision conflict), stores and updates
 * issues, links jumplets and issues, searches the stored text, lists and deletes, and reports what
 * changed since a date.
 */
package com.solviza.coreserv.repository.service;

import com.solviza.coreserv.repository.browser.IBrowserService;
import com.solviza.coreserv.repository.exception.EmptyFieldException;
import com.solviza.coreserv.repository.exception.InternalException;
import com.solviza.coreserv.repository.exception.InvalidItemIdException;
import com.solviza.coreserv.repository.exception.InvalidOperationException;
import com.solviza.coreserv.repository.exception.NullItemException;
import com.solviza.coreserv.repository.exception.RevisionConflictException;
import com.solviza.coreserv.repository.exception.SearchException;
import com.solviza.coreserv.repository.model.ApplicationProfile;
import com.solviza.coreserv.repository.model.Issue;
import com.solviza.coreserv.repository.model.JumpDeviceRelationship;
import com.solviza.coreserv.repository.model.Jumplet;
import com.solviza.coreserv.repository.model.JumpletContainer;
import com.solviza.coreserv.repository.model.JumpletData;
import com.solviza.coreserv.repository.model.JumpletRevisions;
import com.solviza.coreserv.repository.model.RepoTreeNodeDTO;
import com.solviza.coreserv.repository.model.RepositoryItem;
import com.solviza.coreserv.repository.model.Revision;
import com.solviza.coreserv.repository.notification.NotificationChannel;
import com.solviza.coreserv.repository.notification.NotificationRequest;
import com.solviza.coreserv.repository.notification.NotificationResults;
import com.solviza.coreserv.repository.notification.NotificationService;
import com.solviza.coreserv.repository.observers.RepositoryEvent;
import com.solviza.coreserv.repository.search.HitItemProfile;
import com.solviza.coreserv.repository.search.SearchCriteria;
import com.solviza.coreserv.repository.search.SearchResults;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class RepositoryServer implements JumpRepositoryService, JumpRepositoryAdminService, IBrowserService, NotificationService {

    /** A jumplet version: its revisions, their data, and the issues it is attached to. */
    private static final class Version {
        Jumplet jumplet;
        final List<Revision> revisions = new ArrayList<Revision>();
        final List<byte[]> data = new ArrayList<byte[]>();
        final Set<String> issues = new HashSet<String>();
    }

    private final Map<String, Version> jumplets = new LinkedHashMap<String, Version>();

    private final Map<String, Issue> issues = new LinkedHashMap<String, Issue>();

    private final List<RepositoryEvent> events = new ArrayList<RepositoryEvent>();

    /** Deleted items, kept so the push feed can report their deletion. */
    private final Map<String, RepositoryItem> deletedItems = new HashMap<String, RepositoryItem>();

    private int sequence;

    // ---- check-in

    public synchronized String checkinAddCommit(Jumplet jumplet, byte[] data, String comment) throws NullItemException,
            EmptyFieldException, InvalidOperationException {
        require(jumplet);
        if (!versionsOf(jumplet.getItemId()).isEmpty())
            throw new InvalidOperationException("Jumplet " + jumplet.getItemId() + " already exists");
        return addVersion(jumplet, 1, data, comment);
    }

    public synchronized String checkinCommit(Jumplet jumplet, byte[] data, String comment, String originalHash)
            throws NullItemException, EmptyFieldException, InvalidItemIdException, RevisionConflictException {
        require(jumplet);
        Version version = version(jumplet.getRepositoryId());
        Revision latest = version.revisions.get(version.revisions.size() - 1);
        if (!latest.getHash().equals(originalHash))
            throw new RevisionConflictException("Revision " + latest.getName() + " of " + jumplet.getRepositoryId()
                    + " is not the one the change was made on");
        jumplet.setVersion(version.jumplet.getVersion());
        version.jumplet = jumplet;
        event(jumplet.getRepositoryId(), "UPDATE");
        return addRevision(version, data, comment);
    }

    public synchronized String checkinBranch(Jumplet jumplet, byte[] data, String comment) throws NullItemException,
            EmptyFieldException, InvalidItemIdException {
        require(jumplet);
        List<Version> versions = versionsOf(jumplet.getItemId());
        if (versions.isEmpty())
            throw new InvalidItemIdException("No jumplet " + jumplet.getItemId());
        return addVersion(jumplet, versions.get(versions.size() - 1).jumplet.getVersion() + 1, data, comment);
    }

    public synchronized JumpletRevisions[] checkinAddCommitReturningVersionHistory(Jumplet jumplet, byte[] data, String comment)
            throws NullItemException, EmptyFieldException, InvalidOperationException {
        checkinAddCommit(jumplet, data, comment);
        return history(jumplet.getItemId());
    }

    public synchronized JumpletRevisions[] checkinCommitReturningVersionHistory(Jumplet jumplet, byte[] data, String comment,
            String originalHash) throws NullItemException, EmptyFieldException, InvalidItemIdException, RevisionConflictException {
        checkinCommit(jumplet, data, comment, originalHash);
        return history(jumplet.getItemId());
    }

    public synchronized JumpletRevisions[] checkinBranchReturningVersionHistory(Jumplet jumplet, byte[] data, String comment)
            throws NullItemException, EmptyFieldException, InvalidItemIdException {
        checkinBranch(jumplet, data, comment);
        return history(jumplet.getItemId());
    }

    // ---- jumplet lookups

    public synchronized int getJumpletLatestVersion(String jumpletId) throws InvalidItemIdException {
        return latest(jumpletId).jumplet.getVersion();
    }

    public synchronized Revision[] getJumpletRevisionHistory(String repositoryId) throws InvalidItemIdException {
        return version(repositoryId).revisions.toArray(new Revision[0]);
    }

    public synchronized Jumplet[] getJumpletVersionHistory(String repositoryId) throws InvalidItemIdException {
        List<Jumplet> result = new ArrayList<Jumplet>();
        for (Version version : versionsOf(version(repositoryId).jumplet.getItemId()))
            result.add(version.jumplet);
        return result.toArray(new Jumplet[0]);
    }

    public synchronized String getLatestRevisionNameByItemId(int type, String itemId) throws SearchException {
        if (type == 1) {
            repositoryIdOf(type, itemId);
            return "root";
        }
        try {
            Version version = latest(itemId);
            return version.revisions.get(version.revisions.size() - 1).getName();
        } catch (InvalidItemIdException e) {
            throw new SearchException(e.getMessage());
        }
    }

    public synchronized String getItemRepositoryId(int type, String itemId) throws SearchException {
        return repositoryIdOf(type, itemId);
    }

    public synchronized double rankJumplet(String repositoryId, int value) throws InvalidItemIdException,
            InvalidOperationException {
        if (value < 1 || value > 5)
            throw new InvalidOperationException("A rank is from 1 to 5, not " + value);
        Jumplet jumplet = version(repositoryId).jumplet;
        jumplet.setRanking((jumplet.getRanking() * jumplet.getTotalVotes() + value) / (jumplet.getTotalVotes() + 1));
        jumplet.setTotalVotes(jumplet.getTotalVotes() + 1);
        return jumplet.getRanking();
    }

    public synchronized Jumplet[] searchJumpletByIssue(String issueRepositoryId) throws InvalidItemIdException {
        issue(issueRepositoryId);
        List<Jumplet> result = new ArrayList<Jumplet>();
        for (Version version : jumplets.values())
            if (version.issues.contains(issueRepositoryId))
                result.add(version.jumplet);
        return result.toArray(new Jumplet[0]);
    }

    public synchronized Issue[] getIssues(String[] repositoryIds, String companyId, String userName) throws InvalidItemIdException {
        Issue[] result = new Issue[repositoryIds.length];
        for (int i = 0; i < repositoryIds.length; i++)
            result[i] = issue(repositoryIds[i]);
        return result;
    }

    public synchronized Jumplet[] getJumplets(String[] repositoryIds, String companyId, String userName)
            throws InvalidItemIdException {
        Jumplet[] result = new Jumplet[repositoryIds.length];
        for (int i = 0; i < repositoryIds.length; i++)
            result[i] = version(repositoryIds[i]).jumplet;
        return result;
    }

    public synchronized JumpletData getJumpletDataFromRevision(String repositoryId, int revision) throws InvalidItemIdException {
        Version version = version(repositoryId);
        if (revision < 1 || revision > version.data.size())
            throw new InvalidItemIdException("No revision " + revision + " of " + repositoryId);
        return new JumpletData(version.data.get(revision - 1));
    }

    public synchronized JumpletContainer getJumpletContainer(String itemId, int type, int revision) throws InvalidItemIdException {
        Version version = latest(itemId);
        return new JumpletContainer(version.jumplet, getJumpletDataFromRevision(version.jumplet.getRepositoryId(), revision));
    }

    // ---- attachments

    public synchronized void attachIssuesToJumplet(String jumpletRepositoryId, String[] issueRepositoryIds)
            throws InvalidItemIdException {
        Version version = version(jumpletRepositoryId);
        for (String issue : issueRepositoryIds) {
            issue(issue);
            version.issues.add(issue);
        }
        event(jumpletRepositoryId, "UPDATE");
    }

    public synchronized void detachIssuesFromJumplet(String jumpletRepositoryId, String[] issueRepositoryIds)
            throws InvalidItemIdException {
        Version version = version(jumpletRepositoryId);
        for (String issue : issueRepositoryIds)
            version.issues.remove(issue);
        event(jumpletRepositoryId, "UPDATE");
    }

    public synchronized void attachJumpletsToIssue(List<String> jumpletRepositoryIds, String issueRepositoryId)
            throws InvalidItemIdException {
        for (String jumplet : jumpletRepositoryIds)
            attachIssuesToJumplet(jumplet, new String[] {issueRepositoryId});
    }

    public synchronized void detachJumpletsFromIssues(Map<String, List<String>> jumpletRepositoryIdToIssueRepositoryIds)
            throws InvalidItemIdException {
        for (Map.Entry<String, List<String>> e : jumpletRepositoryIdToIssueRepositoryIds.entrySet())
            detachIssuesFromJumplet(e.getKey(), e.getValue().toArray(new String[0]));
    }

    // ---- issues

    public synchronized Issue[] getPluginIssues(String referenceDeviceId, String targetDeviceId, String companyId,
            ApplicationProfile application) {
        List<Issue> result = new ArrayList<Issue>();
        for (Issue issue : issues.values()) {
            boolean devices = false;
            for (JumpDeviceRelationship r : issue.getDevices() == null ? new JumpDeviceRelationship[0] : issue.getDevices())
                devices |= referenceDeviceId.equals(r.getReferenceDeviceId()) && targetDeviceId.equals(r.getTargetDeviceId());
            if (devices && companyId.equals(issue.getCompanyId())
                    && (application == null || application.getName().equals(issue.getApplication())))
                result.add(issue);
        }
        return result.toArray(new Issue[0]);
    }

    public synchronized String reportIssue(Issue issue) throws NullItemException, EmptyFieldException {
        require(issue);
        issue.setRepositoryId("I" + (++sequence));
        issue.setModificationDate(new Date());
        issues.put(issue.getRepositoryId(), issue);
        event(issue.getRepositoryId(), "CREATE");
        return hash(issue.getRepositoryId(), issue.getTitle().getBytes());
    }

    public synchronized void updateIssue(Issue issue) throws NullItemException, EmptyFieldException, InvalidItemIdException {
        require(issue);
        issue(issue.getRepositoryId());
        issue.setModificationDate(new Date());
        issues.put(issue.getRepositoryId(), issue);
        event(issue.getRepositoryId(), "UPDATE");
    }

    // ---- search

    public synchronized SearchResults basicSearch(int scope, int max, String query) {
        Pattern pattern = pattern(query);
        Map<RepositoryItem, Long> hits = new LinkedHashMap<RepositoryItem, Long>();
        for (RepositoryItem item : items(scope)) {
            long relevance = 0;
            for (String text : new String[] {item.getTitle(), item.getSynopsis(), item.getDescription()})
                if (text != null && pattern.matcher(text).matches())
                    relevance++;
            if (relevance > 0)
                hits.put(item, relevance);
        }
        return results(hits, max);
    }

    public synchronized SearchResults advancedSearch(int scope, int max, SearchCriteria[] criteria) throws SearchException {
        Map<RepositoryItem, Long> hits = new LinkedHashMap<RepositoryItem, Long>();
        for (RepositoryItem item : items(scope)) {
            boolean all = true;
            for (SearchCriteria criterion : criteria) {
                String text = field(item, criterion.getKey());
                all &= text != null && pattern(criterion.getSearchExpression()).matcher(text).matches();
            }
            if (all)
                hits.put(item, (long) criteria.length);
        }
        return results(hits, max);
    }

    // ---- administration and browsing

    public synchronized void deleteJumplets(String[] repositoryIds) throws InvalidItemIdException {
        for (String id : repositoryIds)
            version(id);
        for (String id : repositoryIds) {
            deletedItems.put(id, jumplets.remove(id).jumplet);
            event(id, "DELETE");
        }
    }

    public synchronized void deleteIssue(String[] repositoryIds, boolean deleteJumpletsAttachedOnlyToThem)
            throws InvalidItemIdException {
        Set<String> deleted = new HashSet<String>();
        for (String id : repositoryIds)
            deleted.add(issue(id).getRepositoryId());
        List<String> orphans = new ArrayList<String>();
        for (Version version : jumplets.values()) {
            if (deleteJumpletsAttachedOnlyToThem && !version.issues.isEmpty() && deleted.containsAll(version.issues))
                orphans.add(version.jumplet.getRepositoryId());
            version.issues.removeAll(deleted);
        }
        for (String id : deleted) {
            deletedItems.put(id, issues.remove(id));
            event(id, "DELETE");
        }
        deleteJumplets(orphans.toArray(new String[0]));
    }

    public synchronized RepoTreeNodeDTO[] getRepoTreeNodes() {
        Map<String, List<RepoTreeNodeDTO>> companies = new TreeMap<String, List<RepoTreeNodeDTO>>();
        for (RepositoryItem item : items(3)) {
            if (!companies.containsKey(item.getCompanyId()))
                companies.put(item.getCompanyId(), new ArrayList<RepoTreeNodeDTO>());
            companies.get(item.getCompanyId()).add(new RepoTreeNodeDTO(item.getTitle(), item.getRepositoryId(), new RepoTreeNodeDTO[0]));
        }
        List<RepoTreeNodeDTO> nodes = new ArrayList<RepoTreeNodeDTO>();
        for (Map.Entry<String, List<RepoTreeNodeDTO>> e : companies.entrySet())
            nodes.add(new RepoTreeNodeDTO(e.getKey(), null, e.getValue().toArray(new RepoTreeNodeDTO[0])));
        return nodes.toArray(new RepoTreeNodeDTO[0]);
    }

    // ---- push feed

    public synchronized NotificationResults getNotificationResults(NotificationRequest request) {
        Map<String, List<RepositoryEvent>> changes = new LinkedHashMap<String, List<RepositoryEvent>>();
        for (RepositoryEvent event : events) {
            boolean jumplet = event.getItemRepositoryId().startsWith("J");
            if (event.getDate().after(request.getLastCheckedDate())
                    && request.getChannels().contains(jumplet ? NotificationChannel.JUMPLETS : NotificationChannel.ISSUES)) {
                if (!changes.containsKey(event.getItemRepositoryId()))
                    changes.put(event.getItemRepositoryId(), new ArrayList<RepositoryEvent>());
                changes.get(event.getItemRepositoryId()).add(event);
            }
        }
        List<HitItemProfile> profiles = new ArrayList<HitItemProfile>();
        List<Jumplet> hitJumplets = new ArrayList<Jumplet>();
        List<Issue> hitIssues = new ArrayList<Issue>();
        for (String id : changes.keySet()) {
            RepositoryItem item = jumplets.containsKey(id) ? jumplets.get(id).jumplet : issues.containsKey(id) ? issues.get(id) : deletedItems.get(id);
            if (item instanceof Jumplet)
                hitJumplets.add((Jumplet) item);
            else if (item instanceof Issue)
                hitIssues.add((Issue) item);
            else
                continue;
            profiles.add(new HitItemProfile(id, 0));
        }
        return new NotificationResults(profiles.toArray(new HitItemProfile[0]), hitJumplets.toArray(new Jumplet[0]),
                hitIssues.toArray(new Issue[0]), changes, new Date());
    }

    // ---- helpers

    private static void require(RepositoryItem item) throws NullItemException, EmptyFieldException {
        if (item == null)
            throw new NullItemException("No item given");
        if (item.getItemId() == null || item.getItemId().length() == 0 || item.getTitle() == null || item.getTitle().length() == 0)
            throw new EmptyFieldException("An item needs an id and a title");
    }

    private String addVersion(Jumplet jumplet, int number, byte[] data, String comment) {
        Version version = new Version();
        jumplet.setRepositoryId("J" + (++sequence));
        jumplet.setVersion(number);
        version.jumplet = jumplet;
        jumplets.put(jumplet.getRepositoryId(), version);
        event(jumplet.getRepositoryId(), "CREATE");
        return addRevision(version, data, comment);
    }

    private String addRevision(Version version, byte[] data, String comment) {
        String hash = hash(version.jumplet.getRepositoryId() + "." + version.data.size(), data);
        version.data.add(data);
        version.revisions.add(new Revision(version.jumplet.getVersion() + "." + version.data.size(), comment, hash, new Date()));
        version.jumplet.setModificationDate(new Date());
        return hash;
    }

    private JumpletRevisions[] history(String itemId) {
        List<JumpletRevisions> result = new ArrayList<JumpletRevisions>();
        for (Version version : versionsOf(itemId))
            result.add(new JumpletRevisions(version.jumplet, version.revisions.toArray(new Revision[0])));
        return result.toArray(new JumpletRevisions[0]);
    }

    private List<Version> versionsOf(String itemId) {
        List<Version> result = new ArrayList<Version>();
        for (Version version : jumplets.values())
            if (version.jumplet.getItemId().equals(itemId))
                result.add(version);
        return result;
    }

    private Version latest(String itemId) throws InvalidItemIdException {
        List<Version> versions = versionsOf(itemId);
        if (versions.isEmpty())
            throw new InvalidItemIdException("No jumplet " + itemId);
        return versions.get(versions.size() - 1);
    }

    private Version version(String repositoryId) throws InvalidItemIdException {
        Version version = jumplets.get(repositoryId);
        if (version == null)
            throw new InvalidItemIdException("No jumplet " + repositoryId);
        return version;
    }

    private Issue issue(String repositoryId) throws InvalidItemIdException {
        Issue issue = issues.get(repositoryId);
        if (issue == null)
            throw new InvalidItemIdException("No issue " + repositoryId);
        return issue;
    }

    private String repositoryIdOf(int type, String itemId) throws SearchException {
        try {
            if (type == 2)
                return latest(itemId).jumplet.getRepositoryId();
        } catch (InvalidItemIdException e) {
            throw new SearchException(e.getMessage());
        }
        for (Issue issue : issues.values())
            if (issue.getItemId().equals(itemId))
                return issue.getRepositoryId();
        throw new SearchException("No issue " + itemId);
    }

    private List<RepositoryItem> items(int scope) {
        List<RepositoryItem> result = new ArrayList<RepositoryItem>();
        if ((scope & 2) != 0)
            for (Version version : jumplets.values())
                result.add(version.jumplet);
        if ((scope & 1) != 0)
            result.addAll(issues.values());
        return result;
    }

    private static String field(RepositoryItem item, String key) throws SearchException {
        if ("title".equals(key))
            return item.getTitle();
        if ("synopsis".equals(key))
            return item.getSynopsis();
        if ("description".equals(key))
            return item.getDescription();
        if ("author".equals(key))
            return item.getAuthor();
        if ("company".equals(key))
            return item.getCompanyId();
        if ("application".equals(key))
            return item.getApplication();
        throw new SearchException("No search field " + key);
    }

    /** A query in which * stands for any text, matched without regard to case. */
    private static Pattern pattern(String query) {
        StringBuilder regex = new StringBuilder();
        for (String part : query.split("\\*", -1))
            regex.append(regex.length() == 0 && part.isEmpty() ? "" : Pattern.quote(part)).append(".*");
        return Pattern.compile(regex.substring(0, regex.length() - 2), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    }

    private static SearchResults results(Map<RepositoryItem, Long> hits, int max) {
        List<HitItemProfile> profiles = new ArrayList<HitItemProfile>();
        List<Jumplet> hitJumplets = new ArrayList<Jumplet>();
        List<Issue> hitIssues = new ArrayList<Issue>();
        for (Map.Entry<RepositoryItem, Long> hit : hits.entrySet()) {
            if (max >= 0 && profiles.size() == max)
                break;
            profiles.add(new HitItemProfile(hit.getKey().getRepositoryId(), hit.getValue()));
            if (hit.getKey() instanceof Jumplet)
                hitJumplets.add((Jumplet) hit.getKey());
            else
                hitIssues.add((Issue) hit.getKey());
        }
        return new SearchResults(profiles.toArray(new HitItemProfile[0]), hitJumplets.toArray(new Jumplet[0]),
                hitIssues.toArray(new Issue[0]));
    }

    private void event(String repositoryId, String type) {
        events.add(new RepositoryEvent(repositoryId, type, new Date()));
    }

    private static String hash(String name, byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(name.getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest(data))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

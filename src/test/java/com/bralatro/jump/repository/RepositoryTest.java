/*
 * Exercises the repository client operations end to end against an in-memory RepositoryServer and,
 * for sharing, an in-memory ApplicationServer. Each test checks in items built by the jumplet and
 * issue helpers, then drives search, push, admin or sharing operations and asserts on what comes
 * back. JUnit creates a new instance for each test, so every test starts with an empty server and
 * its own temporary folder. The operations objects in the fields all wrap that same server, so
 * what one writes the others read. Expected failures are checked by catching the service exception
 * after a fail call.
 */
package com.bralatro.jump.repository;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.Preferences;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bralatro.application.dto.WireApplication;
import com.bralatro.application.service.ApplicationServer;
import com.bralatro.jump.common.core.IJumpCommonCoreProgressMonitor;
import com.bralatro.jump.repository.core.admin.JumpRepositoryAdminOperations;
import com.bralatro.jump.repository.core.exceptions.JumpRepositoryServiceException;
import com.bralatro.jump.repository.core.issues.JumpRepositoryIssuesOperations;
import com.bralatro.jump.repository.core.jumplets.JumpRepositoryJumpletsOperations;
import com.bralatro.jump.repository.core.jumplets.JumpRepositoryJumpletsUtils;
import com.bralatro.jump.repository.core.push.JumpRepositoryPushOperations;
import com.bralatro.jump.repository.core.search.JumpRepositorySearchOperations;
import com.bralatro.jump.repository.core.search.model.JumpRepositoryAbstractSearchResult;
import com.bralatro.jump.repository.core.sharing.JumpRepositorySharingOperations;
import com.bralatro.organizational.remote.model.WireOrganization;
import com.solviza.coreserv.repository.model.ApplicationProfile;
import com.solviza.coreserv.repository.model.Issue;
import com.solviza.coreserv.repository.model.JumpDeviceRelationship;
import com.solviza.coreserv.repository.model.Jumplet;
import com.solviza.coreserv.repository.model.JumpletRevisions;
import com.solviza.coreserv.repository.model.RepoTreeNodeDTO;
import com.solviza.coreserv.repository.notification.NotificationChannel;
import com.solviza.coreserv.repository.service.RepositoryServer;

/** The repository client R1-R9 against the in-memory repository and application servers. */
public class RepositoryTest {

    /**
     * Holds the folders jumpletData zips up and the cache directory that downloads are unpacked
     * into; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * The single backing store for one test; jumplets, issues and the search, push and admin
     * operations created inside tests all wrap it.
     */
    private final RepositoryServer server = new RepositoryServer();

    private final JumpRepositoryJumpletsOperations jumplets = new JumpRepositoryJumpletsOperations(server);

    private final JumpRepositoryIssuesOperations issues = new JumpRepositoryIssuesOperations(server);

    /**
     * A do-nothing progress monitor built as a dynamic proxy: any method returning boolean answers
     * false and every other method returns null.
     */
    private static final IJumpCommonCoreProgressMonitor MONITOR = (IJumpCommonCoreProgressMonitor) Proxy.newProxyInstance(
            RepositoryTest.class.getClassLoader(), new Class[] {IJumpCommonCoreProgressMonitor.class},
            (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);

    /**
     * The one device pair every helper-built item carries; search results render it from its names
     * as "Acme P1 to Other Q", while getCollectionIssues matches on its ids d1 and d3.
     */
    private static final JumpDeviceRelationship P1_TO_Q = new JumpDeviceRelationship("d1", "Acme", "P1", "d3", "Other", "Q");

    /**
     * Builds an unsaved jumplet for company acme whose synopsis repeats the lower-cased title, so
     * "Image caching" gives "Fixes the image caching".
     */
    private static Jumplet jumplet(String id, String title) {
        Jumplet jumplet = new Jumplet();
        jumplet.setItemId(id);
        jumplet.setTitle(title);
        jumplet.setSynopsis("Fixes the " + title.toLowerCase());
        jumplet.setCompanyId("acme");
        jumplet.setDevices(new JumpDeviceRelationship[] {P1_TO_Q});
        return jumplet;
    }

    /**
     * Builds an unsaved issue for application Game on the P1_TO_Q pair, which getCollectionIssues
     * later finds by d1, d3, acme and the Game profile.
     */
    private static Issue issue(String id, String title) {
        Issue issue = new Issue();
        issue.setItemId(id);
        issue.setTitle(title);
        issue.setCompanyId("acme");
        issue.setApplication("Game");
        issue.setDevices(new JumpDeviceRelationship[] {P1_TO_Q});
        return issue;
    }

    /**
     * Lays out a jumplet tree (an Ant build.xml whose out property is bin, the source under
     * copy/src, and a one-byte caching.jar) in a new folder per call, so revisions never share
     * files, and zips it for id caching.
     */
    private byte[] jumpletData(String text) throws Exception {
        File dir = temp.newFolder();
        Files.write(new File(dir, "build.xml").toPath(), "<project><property name=\"out\" value=\"bin\"/></project>".getBytes(StandardCharsets.UTF_8));
        new File(dir, "copy/src").mkdirs();
        Files.write(new File(dir, "copy/src/Fix.java").toPath(), text.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "caching.jar").toPath(), new byte[] {1});
        return JumpRepositoryJumpletsUtils.zipTransformData("caching", "1", dir.getPath());
    }

    @Test
    public void checksInJumpletsAndTheirRevisionsAndVersions() throws Exception {
        // The returned hash names the first revision; a later check-in must quote the hash of the
        // revision it builds on.
        String hash = jumplets.checkInNewJumplet(jumplet("caching", "Caching"), "first", jumpletData("class Fix {}"));
        String repoId = jumplets.getJumpletRepositoryId("caching");
        // Only the company id was set, yet the stored copy reports owner acme, so the first
        // check-in fills in the owner.
        Jumplet stored = jumplets.getJumplets(new String[] {repoId})[0];
        assertEquals("acme", stored.getOwnerCompany());
        Jumplet changed = jumplet("caching", "Caching");
        changed.setRepositoryId(repoId);
        changed.setOwnerCompany("acme");
        // Builds on the first revision's hash; the returned history then holds two revisions for
        // this jumplet.
        JumpletRevisions[] history = jumplets.checkInNewJumpletRevisionAndGetRevisions(changed, "second", jumpletData("class Fix { int x; }"), hash);
        assertEquals(2, history[0].getRevisions().length);
        // Quoting the first hash again, now that a second revision exists, must be refused as a
        // conflict.
        try {
            jumplets.checkInNewJumpletRevision(changed, "stale", jumpletData("class Fix {}"), hash);
            fail("no conflict on a stale hash");
        } catch (JumpRepositoryServiceException expected) {
        }
        Jumplet third = jumplet("caching", "Caching");
        third.setRepositoryId(repoId);
        // This copy leaves the owner unset and builds on the second revision's hash; the next
        // assertion shows the stored owner acme survives.
        jumplets.checkInNewJumpletRevision(third, "third", jumpletData("class Fix { int x; }"), history[0].getRevisions()[1].getHash());
        assertEquals("acme", jumplets.getJumplets(new String[] {repoId})[0].getOwnerCompany());
        // A new version rather than a revision, after which the latest version is 2 and the latest
        // revision reported is 1.
        jumplets.checkInNewJumpletVersion(jumplet("caching", "Caching"), "version two", jumpletData("class Fix { int y; }"));
        assertEquals(2, jumplets.getJumpletLatestVersion("caching"));
        assertEquals(1, jumplets.getJumpletLatestRevision("caching"));
        assertEquals(2, jumplets.getJumpletVersionHistory(repoId).length);
        assertEquals("second", jumplets.getJumpletRevisionHistory(repoId)[1].getComment());
        // The returned rating is the average of all ratings so far: 5 alone gives 5.0, then (5 +
        // 3) / 2 gives 4.0.
        assertEquals(5.0, jumplets.rankJumplet(repoId, 5), 0.0);
        assertEquals(4.0, jumplets.rankJumplet(repoId, 3), 0.0);
        // The revision name "1.2" gives 2 and the name "root" gives 0.
        assertEquals(2, jumplets.computeRevisionFromRevisionName("1.2"));
        assertEquals(0, jumplets.computeRevisionFromRevisionName("root"));
        // An id the server never issued makes getJumplets throw rather than return an empty array.
        try {
            jumplets.getJumplets(new String[] {"J404"});
            fail("an unknown id was found");
        } catch (JumpRepositoryServiceException expected) {
        }

        // Unpacks revision "2" into the temporary root; its Fix.java holds the class Fix { int x;
        // } source checked in as the second revision.
        File root = jumplets.downloadJumpletToCache(temp.getRoot(), repoId, "caching", "2");
        assertEquals("class Fix { int x; }", new String(Files.readAllBytes(new File(root, "copy/src/Fix.java").toPath()), StandardCharsets.UTF_8));
        // The download rewrites build.xml so the out value bin reads antbin, and the packed
        // caching.jar is left out of the cache.
        assertTrue(new String(Files.readAllBytes(new File(root, "build.xml").toPath()), StandardCharsets.UTF_8).contains("\"antbin\""));
        assertTrue(!new File(root, "caching.jar").exists());
        File latest = jumplets.downloadJumpletLatestRevisionToCache(temp.getRoot(), "caching");
        assertTrue(new File(latest, "copy/src/Fix.java").isFile());
        // Downloading id caching with "1" is expected to yield a jumplet at version 2, the version
        // created above.
        assertEquals(2, jumplets.downloadJumplet("caching", "1").getJumplet().getVersion());
    }

    @Test
    public void storesIssuesAndAttachesJumplets() throws Exception {
        // Empty data is enough because this test never downloads the jumplet.
        jumplets.checkInNewJumplet(jumplet("caching", "Caching"), "first", new byte[0]);
        String jumpletRepoId = jumplets.getJumpletRepositoryId("caching");
        issues.addIssueToRepository(issue("crash", "Crash on start"));
        // The issue comes back from a query by device ids d1 and d3, company acme and profile
        // Game; the fetched copy carries the repository id the update needs.
        Issue crash = issues.getCollectionIssues("d1", "d3", "acme", new ApplicationProfile("Game"))[0];
        crash.setDescription("It crashes when the canvas opens");
        issues.updateIssueToRepository(crash);
        assertEquals("It crashes when the canvas opens", issues.getIssueByRepositoryId(new String[] {crash.getRepositoryId()})[0].getDescription());
        // A device pair no issue has (d1 to d2) with no profile gives an empty result.
        assertEquals(0, issues.getCollectionIssues("d1", "d2", "acme", null).length);

        // Attaching links the two by repository id; searchJumpletByIssue and getIssues then see
        // the link from either side until it is detached.
        jumplets.attachJumpletToIssue(jumpletRepoId, crash.getRepositoryId());
        assertEquals(jumpletRepoId, jumplets.searchJumpletByIssue(crash.getRepositoryId())[0].getRepositoryId());
        assertEquals("Crash on start", jumplets.getIssues(new String[] {crash.getRepositoryId()})[0].getTitle());
        jumplets.detachJumpletFromIssue(jumpletRepoId, crash.getRepositoryId());
        assertEquals(0, jumplets.searchJumpletByIssue(crash.getRepositoryId()).length);
        try {
            // This issue was never added and has no repository id set, so updating it must fail
            // instead of storing it.
            issues.updateIssueToRepository(issue("other", "Not stored"));
            fail("an issue that was never stored was updated");
        } catch (JumpRepositoryServiceException expected) {
        }
    }

    @Test
    public void searchesJumpletsAndIssuesWithRelevance() throws Exception {
        jumplets.checkInNewJumplet(jumplet("caching", "Image caching"), "", new byte[0]);
        jumplets.checkInNewJumplet(jumplet("sound", "Sound"), "", new byte[0]);
        // The Image caching jumplet and the Slow image loading issue both contain "image" and the
        // Sound jumplet does not, so the basic search below returns two results.
        issues.addIssueToRepository(issue("slow", "Slow image loading"));
        JumpRepositorySearchOperations search = new JumpRepositorySearchOperations(server);

        List<JumpRepositoryAbstractSearchResult> found = search.basicSearch("image", MONITOR);
        assertEquals(2, found.size());
        // The jumplet ranks first at 100% and the issue second at 50%; getType gives 2 for the
        // jumplet result.
        assertEquals("Image caching", found.get(0).getTitle());
        assertEquals(2, found.get(0).getType());
        assertEquals("100.0%", found.get(0).getPercentMatchString());
        assertEquals("50.0%", found.get(1).getPercentMatchString());
        assertEquals("Acme P1 to Other Q", found.get(0).getDevice());

        // Advanced search takes its criteria as string pairs: scope limits it to issues, and title
        // slow* matches the Slow image loading issue.
        Map<String, String> criteria = new HashMap<String, String>();
        criteria.put("scope", "Issues");
        criteria.put("title", "slow*");
        final List<String> calls = new ArrayList<String>();
        // This monitor logs each method name so the test can check that the search ends by calling
        // done.
        found = search.advancedSearch(criteria, (IJumpCommonCoreProgressMonitor) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {IJumpCommonCoreProgressMonitor.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
        assertEquals("done", calls.get(calls.size() - 1));
        assertEquals(1, found.size());
        // Type 1 marks the issue result, whose relevance is reported as 1.
        assertEquals(1, found.get(0).getType());
        assertEquals(1, found.get(0).getRelevance());
    }

    @Test
    public void showsEveryDevicePairOfAResult() throws Exception {
        Jumplet jumplet = jumplet("caching", "Caching");
        // A second pair, d2 to d4, is expected in the same result, joined to the first by a comma
        // and space in the order given.
        jumplet.setDevices(new JumpDeviceRelationship[] {P1_TO_Q, new JumpDeviceRelationship("d2", "Acme", "P2", "d4", "Other", "R")});
        jumplets.checkInNewJumplet(jumplet, "", new byte[0]);
        List<JumpRepositoryAbstractSearchResult> found = new JumpRepositorySearchOperations(server).basicSearch("caching", MONITOR);
        assertEquals("Acme P1 to Other Q, Acme P2 to Other R", found.get(0).getDevice());
    }

    @Test
    public void reportsThePushFeedSinceTheLastCheck() throws Exception {
        // Preferences carries the push bookkeeping: a last cleared time one second back makes
        // everything checked in below newer than it, and getPushFeed writes the last checked time.
        Preferences prefs = new Preferences();
        prefs.setValue("push.request.last.cleared.time", System.currentTimeMillis() - 1000);
        jumplets.checkInNewJumplet(jumplet("caching", "Caching"), "", new byte[0]);
        issues.addIssueToRepository(issue("crash", "Crash"));
        JumpRepositoryPushOperations push = new JumpRepositoryPushOperations(server);
        // Only the jumplets channel is asked for, so the issue added above stays out of the feed;
        // the creation shows as a CREATE event with a match percentage of 0.
        List<JumpRepositoryAbstractSearchResult> feed = push.getPushFeed("acme", Arrays.asList(NotificationChannel.JUMPLETS), "ann", prefs);
        assertEquals(1, feed.size());
        assertEquals("Caching", feed.get(0).getTitle());
        assertEquals(JumpRepositoryAbstractSearchResult.PushEventType.CREATE, feed.get(0).getPushEventTypes()[0]);
        assertEquals(0.0, feed.get(0).getPercentMatch(), 0.0);
        assertTrue(prefs.getLong("push.request.last.checked.time") > 0);

        // Moving the cleared time up to the last check hides both earlier creations, even with
        // both channels asked for.
        prefs.setValue("push.request.last.cleared.time", prefs.getLong("push.request.last.checked.time"));
        assertEquals(0, push.getPushFeed("acme", Arrays.asList(NotificationChannel.JUMPLETS, NotificationChannel.ISSUES), "ann", prefs).size());

        // Lets the clock move past the stored cleared time before the deletion, so the delete
        // falls after it.
        Thread.sleep(5);
        new JumpRepositoryAdminOperations(server, server).deleteJumplets(MONITOR, new String[] {jumplets.getJumpletRepositoryId("caching")});
        feed = push.getPushFeed("acme", Arrays.asList(NotificationChannel.JUMPLETS), "ann", prefs);
        assertEquals(JumpRepositoryAbstractSearchResult.PushEventType.DELETE, feed.get(0).getPushEventTypes()[0]);
    }

    @Test
    public void administersTheRepository() throws Exception {
        jumplets.checkInNewJumplet(jumplet("caching", "Caching"), "", new byte[0]);
        jumplets.checkInNewJumplet(jumplet("sound", "Sound"), "", new byte[0]);
        issues.addIssueToRepository(issue("crash", "Crash"));
        String caching = jumplets.getJumpletRepositoryId("caching");
        String sound = jumplets.getJumpletRepositoryId("sound");
        // Type 1 is the code the issue search result reported, and crash is the issue's item id.
        String crash = server.getItemRepositoryId(1, "crash");
        JumpRepositoryAdminOperations admin = new JumpRepositoryAdminOperations(server, server);

        // The tree has one node, company acme, whose three children are the two jumplets and the
        // issue.
        RepoTreeNodeDTO[] nodes = admin.getRepositoryNodes(MONITOR);
        assertEquals("acme", nodes[0].getName());
        assertEquals(3, nodes[0].getChildren().length);
        // Both jumplets are attached to crash in one call; detaching takes a map from each jumplet
        // to the issues to drop it from.
        admin.attachJumpletsToIssue(MONITOR, Arrays.asList(caching, sound), crash);
        assertEquals(2, jumplets.searchJumpletByIssue(crash).length);
        admin.detachJumpletsFromIssues(MONITOR, Collections.singletonMap(sound, Arrays.asList(crash)));
        assertEquals(1, jumplets.searchJumpletByIssue(crash).length);
        // Deleting crash with true leaves sound as the first child, and once sound alone is
        // deleted no node is left, so caching, still attached to crash, was removed with it.
        admin.deleteIssues(MONITOR, new String[] {crash}, true);
        assertEquals(sound, admin.getRepositoryNodes(MONITOR)[0].getChildren()[0].getRepositoryId());
        admin.deleteJumplets(MONITOR, new String[] {sound});
        assertEquals(0, admin.getRepositoryNodes(MONITOR).length);
    }

    @Test
    public void sharesApplicationsWithOrganizations() throws Exception {
        WireOrganization partner = new WireOrganization("o2", "Partner");
        WireOrganization friend = new WireOrganization("o3", "Friend");
        // One ApplicationServer serves all three roles; it knows Partner by share code CODE-2 and
        // already receives Friend game from Friend.
        ApplicationServer applications = new ApplicationServer().addOrganization(partner, "CODE-2")
                .receiveSharing(friend, new WireApplication("F1", "Friend game", "Friend"));
        JumpRepositorySharingOperations sharing = new JumpRepositorySharingOperations(applications, applications, applications);

        sharing.addApplication(MONITOR, "Game", "Acme");
        sharing.addApplication(MONITOR, "Arcade", "Acme");
        Set<WireApplication> all = sharing.getApplications(MONITOR);
        // The set holds both own applications and the one shared from Friend, in name order.
        assertEquals(Arrays.asList("Arcade", "Friend game", "Game"), all.stream().map(WireApplication::getName).collect(java.util.stream.Collectors.toList()));
        // Adding by share code returns the organizations now shared with, here only Partner.
        assertArrayEquals(new WireOrganization[] {partner}, sharing.addSharedOrganization(MONITOR, "CODE-2"));
        // The id is read back from the server, which assigns it when the application is created.
        String game = applications.getApplications().stream().filter(a -> a.getName().equals("Game")).findFirst().get().getId();
        sharing.shareApplicationAssets(MONITOR, game, new WireOrganization[] {partner});
        assertEquals("Game", sharing.getApplicationsSharedToOrg(MONITOR, partner)[0].getName());
        assertArrayEquals(new WireOrganization[] {partner}, sharing.getShareOrganizationsForApp(MONITOR, game));
        sharing.unshareApplicationAssets(MONITOR, game, new WireOrganization[] {partner});
        assertEquals(0, sharing.getShareOrganizationsForApp(MONITOR, game).length);
        // Removing Partner entirely leaves no organizations shared with.
        sharing.completelyRemoveSharing(MONITOR, new WireOrganization[] {partner});
        assertEquals(0, sharing.getShareOrganizations(MONITOR).length);

        // With sharing refused the server throws on the shared-to-me lookup, yet getApplications
        // still returns the two own applications.
        applications.setSharingAllowed(false);
        assertEquals(2, sharing.getApplications(MONITOR).size());
        try {
            // A code no organization was registered under is rejected by the server with
            // OrganizationSharingException.
            sharing.addSharedOrganization(MONITOR, "NO-SUCH-CODE");
            fail("an unknown share code was accepted");
        } catch (com.bralatro.application.exception.OrganizationSharingException expected) {
        }
    }
}

/*
 * Checks that CountdownTask calls its progress listener on each tick, and that each call can
 * upload the seconds played through UploadOnlineManager. The server's onlineLimitSeconds decides
 * whether play may go on. With the limit at 2, the first upload is allowed and the next is refused
 * with type 2 and a limit message. The second test checks that stop ends a countdown that was
 * paused first; it reads the task from CountdownTask's static instance field. tearDown always
 * stops the countdown before the server, since the countdown is static and would otherwise outlive
 * the test.
 */
package com.valrovan.sdk.manager;

import android.app.Activity;

import com.valrovan.sdk.dto.UploadOnlineResponse;
import com.valrovan.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** The online-time job: the countdown ticks upload the seconds played; the server allows play until the limit. */
@RunWith(RobolectricTestRunner.class)
public class UploadOnlineManagerTest {

    StandInServer server;
    Activity game;

    @Before
    public void setUp() throws Exception {
        server = FusionJobs.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        FusionJobs.init(game);
    }

    @After
    public void tearDown() {
        CountdownTask.stop();
        FusionJobs.stop(server);
    }

    @Test
    public void ticksUploadUntilTheLimitRefuses() {
        server.fusion.onlineLimitSeconds = 2;
        final List<UploadOnlineResponse.Data> answers = new CopyOnWriteArrayList<UploadOnlineResponse.Data>();
        // as the role's RoleOnlineTimeCallback: each tick uploads the seconds for role r1 on s1
        CountdownTask.start(game, 1, new UploadOnlineManager.UploadProgressListener() {
            @Override
            public void onProgress(long seconds) {
                // Answers are kept in arrival order, and the assertions below take that as tick
                // order.
                UploadOnlineManager.getInstance().uploadOnline(game, new FusionJobs.Heard<UploadOnlineResponse>() {
                    @Override
                    public void onComplete(UploadOnlineResponse response) {
                        answers.add(response.data);
                    }
                }, "r1", "s1", "valrovan", seconds);
            }
        });
        // The check is >= 2 rather than == 2 because ticks keep coming until stop, so a third
        // answer may already be in when the wait ends.
        FusionJobs.waitFor("two uploads", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answers.size() >= 2;
            }
        });
        CountdownTask.stop();
        // The first tick reports 1 second, which is under the limit of 2, so it is allowed and
        // echoed back as online_time 1.
        assertEquals(1, answers.get(0).is_allow_online);
        assertEquals(1L, answers.get(0).online_time);
        UploadOnlineResponse.Data refused = answers.get(1);
        assertEquals(0, refused.is_allow_online);
        assertEquals(2, refused.type);
        assertEquals("Online time limit reached", refused.cert_msg);
    }

    @Test
    public void pausedCountdownEndsWhenStopped() throws Exception {
        // Sixty ticks and no listener, so nothing is uploaded; only the task's ending matters
        // here.
        CountdownTask.start(game, 60, null);
        CountdownTask task = ReflectionHelpers.getStaticField(CountdownTask.class, "instance");
        CountdownTask.pause();
        CountdownTask.stop();
        // get waits at most 5 seconds and fails with a TimeoutException if the paused task never
        // ends; a task that stops early must give 0.
        assertEquals(Long.valueOf(0), task.get(5, TimeUnit.SECONDS));
    }
}

/*
 * Reschedules itself on the service's delayHandler once a second while the timer is active.
 */
package unnamed;

import com.callevex.videopla.player.PlayerServiceOnline;

/**
 * The sleep timer's countdown: every second it takes a second off the time left and saves it,
 * until the time is out or the timer is cancelled. Closing is the player's SleepTimer's job.
 */
public class SleepCountdownTask implements Runnable {
    public PlayerServiceOnline service;

    public SleepCountdownTask(PlayerServiceOnline service) {
        this.service = service;
    }

    @Override
    public void run() {
        // The time must stay above one second for the countdown to go on. For example, 2500 ms
        // becomes 1500, then 500, and at 500 the task stops without posting again.
        if (service.sleepTimerActive && service.sleepMillis > 1000) {
            service.sleepMillis -= 1000;
            service.saveSleepTimer(service.sleepMillis);
            service.delayHandler.postDelayed(this, 1000);
        }
    }
}

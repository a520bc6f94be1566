/*
 * Checks message storage through MessageUtils and MessageInfoDao, and that delaying a deleted
 * clock through PersonClockDao changes nothing. The message helper builds each message as an
 * intent with title, content, time and alertType extras, the form the save methods read.
 */
package com.dortatra;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.dortatra.smartutils.MessageUtils;
import com.dortatra.smartutils.dao.MessageInfoDao;
import com.dortatra.smartutils.dao.PersonClockDao;
import com.dortatra.smartutils.entity.MessageInfo;
import com.dortatra.smartutils.entity.PersonalClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Content is derived from the title, so only title and time vary between messages.
     */
    private static Intent message(String title, long time) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("content", title + "的内容");
        intent.putExtra("time", time);
        intent.putExtra("alertType", "1");
        return intent;
    }

    @Test
    public void savedMessagesArePagedNewestFirstAndCountedByKind() {
        // 25 reminders with times 1000 to 1024, then one today message at time 5000.
        for (int i = 0; i < 25; i++) {
            MessageUtils.saveText(context, message("提醒" + i, 1000L + i));
        }
        MessageUtils.saveTodayMessage(context, message("今日", 5000L));

        MessageInfoDao dao = new MessageInfoDao(context);
        // Page 0 of size 20 holds the 20 newest, times 1024 down to 1005. Page 1 holds the last 5,
        // ending with 提醒0 at time 1000.
        List<MessageInfo> first = dao.getRemindMessageByPage(0, 20);
        assertEquals(20, first.size());
        assertEquals("提醒24", first.get(0).getTitle());
        List<MessageInfo> second = dao.getRemindMessageByPage(1, 20);
        assertEquals(5, second.size());
        assertEquals("提醒0", second.get(4).getTitle());
        assertEquals(25, dao.getRemindMessageCount());
        // The today message is kept apart: it is not in the reminder count of 25, and it fills its
        // own page alone.
        assertEquals(1, dao.getTodayMessageByPage(0, 20).size());

        dao.setMessageRead(first.get(0).getId());
        // Marking one reminder read drops the unread reminders from 25 to 24 and leaves today's
        // unread count at 1.
        assertEquals(24, dao.getRemindMessageUnReadCount());
        assertEquals(1, dao.getTodayMessageUnReadCount());
    }

    @Test
    public void delayingAClockThatIsGoneChangesNothing() {
        PersonClockDao dao = new PersonClockDao(context);
        PersonalClock clock = new PersonalClock();
        clock.setTriggerTime("07:30");
        dao.add(clock);
        int id = dao.getAllInfoList().get(0).getId();
        dao.deleteInfo(id);

        // The id no longer exists, so the delay must not bring the clock back, and the list stays
        // empty.
        dao.delayPersonClock("07:40", id);

        assertEquals(0, dao.getAllInfoList().size());
    }
}

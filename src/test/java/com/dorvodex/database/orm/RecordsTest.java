/*
 * Tests the record classes' static save and query methods against the test app's databases under
 * Robolectric. Each test saves through a set method, then reads back through getAll, getAllByType
 * or a lookup by key, and checks how many rows exist and which values were kept.
 */
package com.dorvodex.database.orm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorvodex.oodb.OODatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import me.dorvodex.app.App;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	/**
	 * Builds an unsaved mark with only the number and type set.
	 */
	private static MarkNumber mark(String number, String type) {
		MarkNumber mark = new MarkNumber();
		mark.setPhoneNumber(number);
		mark.setType(type);
		return mark;
	}

	@Test
	public void upsertFindWhereDeleteAndClean() {
		MarkNumber.setMarkNumber(mark("13800000001", "ad"));
		MarkNumber.setMarkNumber(mark("13800000002", "fraud"));
		// Saving the same number again replaces the existing row's type instead of adding a third
		// row, so getAll finds 2.
		MarkNumber.setMarkNumber(mark("13800000001", "fraud"));
		assertEquals(2, MarkNumber.getAll().size());
		assertEquals("fraud", MarkNumber.getMarkNumber("13800000001").getType());

		assertEquals(0, MarkNumber.getAllByType("ad").size());
		assertEquals(2, MarkNumber.getAllByType("fraud").size());
		// A type string containing quotes is matched as a plain value and finds nothing.
		assertEquals(0, MarkNumber.getAllByType("x' OR '1'='1").size());

		MarkNumber.deleteMarkNumber("13800000002");
		assertNull(MarkNumber.getMarkNumber("13800000002"));
		assertEquals(1, MarkNumber.getAll().size());

		MarkNumber.clean();
		assertTrue(MarkNumber.getAll().isEmpty());
	}

	@Test
	public void commentRowKeepsItsFieldsAndUpdatesInPlace() {
		CommentImageInfo info = new CommentImageInfo();
		info.setImageBigPath("/sdcard/meitu/image/a.jpg");
		info.setCommentContent("first");
		info.setDate("2024-01-01 10:00:00");
		CommentImageInfo.setCommentImageInfo(info);
		// Saving the same object twice with changed content keeps one row, which holds the later
		// content and the unchanged date.
		info.setCommentContent("second");
		CommentImageInfo.setCommentImageInfo(info);

		List<CommentImageInfo> all = CommentImageInfo.getAll();
		assertEquals(1, all.size());
		assertEquals("second", all.get(0).getCommentContent());
		assertEquals("2024-01-01 10:00:00", all.get(0).getDate());
	}

	@Test
	public void imageRecordsAreFoundByType() {
		ChatInfo chat = new ChatInfo();
		chat.setImageSmallUrl("s1.png");
		chat.setType("gif");
		ChatInfo.setChatInfo(chat);
		CommentImageInfo comment = new CommentImageInfo();
		comment.setImageBigPath("/sdcard/meitu/image/b.jpg");
		comment.setType("gif");
		CommentImageInfo.setCommentImageInfo(comment);
		SaveImageInfo saved = new SaveImageInfo();
		saved.setImageBigUrl("b1.png");
		saved.setType("gif");
		SaveImageInfo.setSaveImageInfo(saved);
		// The same SaveImageInfo with a new URL and type is saved again; unlike the comment row
		// above, this adds a second row, so getAll finds 2.
		saved.setImageBigUrl("b2.png");
		saved.setType("jpg");
		SaveImageInfo.setSaveImageInfo(saved);

		assertEquals(1, ChatInfo.getAllByType("gif").size());
		assertEquals(1, CommentImageInfo.getAllByType("gif").size());
		assertEquals("b2.png", SaveImageInfo.getAllByType("jpg").get(0).getImageBigUrl());
		assertEquals(2, SaveImageInfo.getAll().size());
	}

	@Test
	public void baseDataKeepsOneRowAndLoginDbFollowsTheNumber() {
		// Before any number is set, the number reads back empty and there is no login database.
		assertEquals("", App.getUsersMsisdn());
		assertNull(DbCreator.getLogInDb());

		App.setUsersMsisdn("13900000000");
		BaseData.setUserStatus(App.getContext(), 1);
		// Changing the number after the status was saved still leaves one BaseData row with that
		// status.
		App.setUsersMsisdn("13911111111");
		assertEquals("13911111111", App.getUsersMsisdn());
		assertEquals(1, BaseData.getBaseData(App.getContext()).getStatus());
		assertEquals(1, OODatabase.create(App.getContext(), "baseData").findAll(BaseData.class).size());

		// Once a number is set, a login database exists and is a different object from the logout
		// one.
		assertNotNull(DbCreator.getLogInDb());
		assertNotSame(DbCreator.getLogOutDb(), DbCreator.getLogInDb());
	}
}

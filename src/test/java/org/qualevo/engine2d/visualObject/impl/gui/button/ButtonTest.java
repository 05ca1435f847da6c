/*
 * Tests a GUI button. Click handlers receive a ClickActionInfo whose isHit is true only when the
 * button passed in is the one being clicked. Handlers are called only for the button they were set
 * on. The test also checks highlighting, hit testing and visibility against a view whose world
 * area is shifted.
 */
package org.qualevo.engine2d.visualObject.impl.gui.button;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.qualevo.engine2d.action.ClickActionInfo;

class ButtonTest {

	@Test
	void handlersAreToldWhetherTheirButtonWasHit() {
		Button button = new Button(10, 10, 20, 10);
		Button other = new Button(50, 10, 20, 10);
		List<ClickActionInfo> left = new ArrayList<>(), right = new ArrayList<>();
		button.setLeftClickActionHandler(left::add);
		button.setRightClickActionHandler(right::add);

		button.leftClicked(button, 15, 12);
		button.leftClicked(other, 55, 12);
		// With null as the clicked button, the right handler is still called, but isHit is false.
		button.rightClicked(null, 1, 2);
		// other has no handlers set, so this click adds nothing and left keeps its two entries.
		other.leftClicked(button, 15, 12);

		assertEquals(2, left.size());
		assertTrue(left.get(0).isHit());
		assertEquals(15, left.get(0).getX());
		assertEquals(12, left.get(0).getY());
		assertFalse(left.get(1).isHit());
		assertFalse(right.get(0).isHit());
	}

	@Test
	void highlightContainsAndVisibility() {
		Button button = new Button(10, 10, 20, 10);
		button.highlighted(button);
		assertTrue(button.highlighted);
		// Highlighting with any other button clears the highlight.
		button.highlighted(new Button(0, 0, 1, 1));
		assertFalse(button.highlighted);

		assertTrue(button.contains(10, 19));
		// With the button at 10, 10 sized 20 by 10, x 10 is inside and x 30 is not, so the right
		// edge is excluded.
		assertFalse(button.contains(30, 15));
		assertTrue(button.isVisible(0, 0, 100, 100));
		// the view's world area starts at (-modx, -mody)
		assertFalse(button.isVisible(-40, 0, 100, 100));
		// The area from (25, 15) overlaps the button at x 25 to 30 and y 15 to 20.
		assertTrue(button.isVisible(-25, -15, 100, 100));
		button.setPosition(200, 200);
		assertFalse(button.isVisible(0, 0, 100, 100));
	}
}

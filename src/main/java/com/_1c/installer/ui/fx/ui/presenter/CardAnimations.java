/*
 * Builds JavaFX animations for a vertical stack of card nodes keyed by K. moveOnTop creates,
 * without playing it, a parallel slide that lifts the chosen card to the first slot and shifts
 * each card above it down one slot. It returns that animation together with the reordered key list
 * for the caller to play, for example through play, and adopt. fadeAll fades all given nodes from
 * opaque to transparent in parallel over 1.5 seconds.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javafx.animation.Animation;
import javafx.animation.FadeTransition;
import javafx.animation.ParallelTransition;
import javafx.animation.TranslateTransition;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.util.Duration;

import javax.annotation.Nonnull;

class CardAnimations {

	/**
	 * Sets the finish handler before starting, replacing any handler set earlier.
	 */
	static void
	play(Animation animation, EventHandler<ActionEvent> onFinished) {
		animation.setOnFinished(onFinished);
		animation.play();
	}

	@Nonnull
	<K> Optional<MoveOnTopState<K>> moveOnTop(List<K> displayOrder, Map<K, Node> nodes,
			K targetKey) {
		Preconditions.checkArgument(displayOrder != null, "displayOrder must not be null");
		Preconditions.checkArgument(nodes != null, "nodes must not be null");
		Preconditions.checkArgument(targetKey != null, "targetKey must not be null");

		Node card = nodes.get(targetKey);
		Preconditions.checkArgument(card != null, "cannot find target node for key %s", targetKey);

		int targetIndex = displayOrder.indexOf(targetKey);
		// A card already at the top needs no animation, so an empty result is returned.
		if (targetIndex == 0)
			return Optional.empty();

		ParallelTransition animation = new ParallelTransition();

		// Each card before the target moves by the gap to the next card's top edge, with bounds
		// truncated to int. For example, with tops at 0, 100 and 180 and target index 2, card 0
		// moves by 100 and card 1 by 80.
		for (int i = 0; i < targetIndex; i++) {
			Node icard = nodes.get(displayOrder.get(i));
			Node nextCard = nodes.get(displayOrder.get(i + 1));

			TranslateTransition cardTransition = new TranslateTransition();
			cardTransition.setNode(icard);
			int to = (int) nextCard.getBoundsInParent().getMinY();
			int from = (int) icard.getBoundsInParent().getMinY();
			cardTransition.setByY(to - from);
			animation.getChildren().add(cardTransition);
		}

		TranslateTransition topCardTransition = new TranslateTransition();
		topCardTransition.setNode(card);
		// The target moves to the first card's current top; in the example above that is 0 - 180 =
		// -180.
		int toFirst = (int) nodes.get(displayOrder.get(0)).getBoundsInParent().getMinY();
		int fromFirst = (int) card.getBoundsInParent().getMinY();
		topCardTransition.setByY(toFirst - fromFirst);
		animation.getChildren().add(topCardTransition);

		// Works on a copy so the caller's list is untouched. The target goes to index 0 and the
		// other keys keep their relative order.
		List<K> newDisplayOrder = new ArrayList<>(displayOrder);
		newDisplayOrder.remove(targetKey);
		newDisplayOrder.add(0, targetKey);

		return Optional.of(new MoveOnTopState<>(newDisplayOrder, animation));
	}

	@Nonnull
	Animation fadeAll(Collection<Node> nodes) {
		ParallelTransition animation = new ParallelTransition();
		nodes.forEach(node -> {
			FadeTransition ft = new FadeTransition(Duration.seconds(1.5), node);
			ft.setFromValue(1.0);
			ft.setToValue(0.0);
			animation.getChildren().add(ft);
		});

		return animation;
	}

	/**
	 * Pairs the reordered keys with the animation that produces them; the constructor rejects a
	 * null or empty order and a null animation.
	 */
	static final class MoveOnTopState<K> {
		private final List<K> newDisplayOrder;
		private final Animation animation;

		MoveOnTopState(List<K> newDisplayOrder, Animation animation) {
			Preconditions.checkArgument(newDisplayOrder != null, "newDisplayOrder must not be null");
			Preconditions.checkArgument(!newDisplayOrder.isEmpty(), "newDisplayOrder must not be empty");
			Preconditions.checkArgument(animation != null, "animation must not be null");

			this.newDisplayOrder = newDisplayOrder;
			this.animation = animation;
		}

		@Nonnull
		List<K> getNewDisplayOrder() {
			return newDisplayOrder;
		}

		@Nonnull
		Animation getAnimation() {
			return animation;
		}
	}
}

/*
 * Builds a plain AWT error window and shows it at once. The constructor assembles the frame: an
 * icon and a fixed message in the header, the error text in a read-only text area, and an Exit
 * button in the footer. The Exit button dispatches WINDOW_CLOSING to the frame. Both the button
 * and the window's own close control therefore reach the same listener, which disposes the frame
 * and then runs the callback.
 */
package com._1c.installer.ui.fx.app;

import com.google.common.base.Preconditions;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * A simple AWT window to show errors in the app.
 * <p>
 * The window initialized is centered on the screen and contains error text.
 * When the window is closed, it is disposed and the callback is run.
 * <p>
 * It is NOT a thread-safe UI component.
 */
final class AwtErrorWindow {

	private final String errorText;
	private final Runnable callback;
	private Frame frame;

	static void show(@Nullable String errorText, Runnable callback) {
		AwtErrorWindow window = new AwtErrorWindow(errorText, callback);
		window.show();
	}

	private AwtErrorWindow(@Nullable String errorText, Runnable callback) {
		// The callback is required, but errorText may be null.
		Preconditions.checkArgument(callback != null, "callback must not be null");
		this.callback = callback;
		this.errorText = errorText;
		createFrame();
	}

	private void show() {
		frame.setVisible(true);
	}

	private void createFrame() {
		frame = new PaddedFrame();
		frame.setTitle(IMessagesList.Messages.awtErrorTitle());
		frame.setIconImages(loadIcons());
		// The minimum size leaves room for the header's 60 px and the footer's 40 px minimum
		// heights, plus the text area.
		frame.setMinimumSize(new Dimension(400, 300));
		// The size must be set before setLocationRelativeTo(null), because centering uses the
		// current size: a 740x340 frame is placed at its centered position.
		frame.setBounds(0, 0, 740, 340);
		frame.setLocationRelativeTo(null);
		frame.setLayout(new BorderLayout(5, 5));
		frame.add(createHeader(), BorderLayout.NORTH);
		frame.add(createContent(), BorderLayout.CENTER);
		frame.add(createFooter(), BorderLayout.SOUTH);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// The frame is disposed before the callback runs, so the callback never sees a
				// live window.
				frame.dispose();
				if (callback != null) {
					callback.run();
				}
			}
		});
	}

	private List<Image> loadIcons() {
		// Creates one AWT image per URL returned by InstallerIcons, so the platform can pick the
		// best size.
		return InstallerIcons.getUrls().stream().map(Toolkit.getDefaultToolkit()::createImage)
				.collect(Collectors.toList());
	}

	private Component createHeader() {
		FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
		layout.setAlignOnBaseline(true);
		layout.setHgap(10);
		Panel panel = new Panel(layout);
		panel.setMinimumSize(new Dimension(400, 60));
		panel.add(new ErrorImageView());
		panel.add(new Label(IMessagesList.Messages.cannotStartInstaller()));
		return panel;
	}

	private Component createContent() {
		TextArea textArea = new TextArea(errorText);
		textArea.setEditable(false);
		Panel panel = new Panel(new BorderLayout());
		panel.add(textArea, BorderLayout.CENTER);
		return panel;
	}

	private Component createFooter() {
		FlowLayout layout = new FlowLayout(FlowLayout.RIGHT);
		layout.setAlignOnBaseline(true);
		layout.setHgap(10);
		Panel panel = new Panel(layout);
		panel.setMinimumSize(new Dimension(400, 40));
		Button exitButton = new Button(IMessagesList.Messages.awtExitButton());
		panel.add(exitButton);
		// Sends a synthetic close event instead of disposing here, so the close logic stays in the
		// window listener.
		exitButton.addActionListener(e->frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		return panel;
	}

	/**
	 * Frame with paddings around content.
	 * <p>
	 * This implementation is very simple, insets are increased by 10 px in each direction
	 */
	private static final class PaddedFrame extends Frame {

		@Override
		public Insets getInsets() {
			Insets s = super.getInsets();
			// Adds 10 px to each native inset, so a 30 px title-bar top inset becomes 40.
			return new Insets(s.top + 10, s.left + 10, s.bottom + 10, s.right + 10);
		}

	}

	/**
	 * AWT view for error image
	 */
	private static final class ErrorImageView extends Canvas {

		/**
		 * The path starts with a slash, so getResource resolves it from the classpath root.
		 */
		private Image image = Toolkit.getDefaultToolkit()
				.createImage(getClass().getResource("/com/_1c/installer/ui/fx/ui/images/icon-error.png"));

		ErrorImageView() {
			setPreferredSize(new Dimension(40, 40));
		}

		@Override
		public void paint(Graphics g) {
			super.paint(g);
			// Scales the image to 40x40 to match the preferred size. Passing this as the observer
			// repaints the canvas once the asynchronously loaded image is ready.
			g.drawImage(image, 0, 0, 40, 40, this);
		}

	}

}

package main;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Animation data of one sprite type, read from /anim/{id}.anim. Art is authored facing left;
 * Sprite mirrors it when an actor faces right. All numbers are big-endian shorts:
 * sheet; rect count, 4 per rect (x, y, w, h); frame count, per frame a part count and
 * 4 per part (rect, transform, dx, dy); 8 per frame (body box l, t, r, b, attack box l, t, r, b);
 * action count, per action velX, velY, accelX, accelY (8.8 fixed point, per frame),
 * a frame count and 2 per frame (frame, ticks).
 */
public class Backdrop {
	int id;
	int typeId;
	Image image;
	// index into MenuScreen.spriteImages: the sheet loadCommonImages loads for this type
	int sheet;
	short[] frameRects;
	short[][] frameParts;
	short[] collisionData;
	short[] frameCount;
	short[][] actionFrames;
	// velX, velY, accelX, accelY per action
	short[] actionMotion;

	public void load(DataInputStream in, int id) throws IOException {
		this.id = id;
		sheet = in.readShort();
		frameRects = readShorts(in, in.readShort() * 4);
		int frames = in.readShort();
		frameParts = new short[frames][];
		for (int f = 0; f < frames; f++) {
			frameParts[f] = readShorts(in, in.readShort() * 4);
		}
		// Eight per frame, so frame f's boxes start at f * 8.
		collisionData = readShorts(in, frames * 8);
		int actions = in.readShort();
		actionMotion = new short[actions * 4];
		frameCount = new short[actions];
		actionFrames = new short[actions][];
		for (int a = 0; a < actions; a++) {
			for (int k = 0; k < 4; k++) {
				// Four shorts per action, so action 2's accelX sits at 2 * 4 + 2 = 10.
				actionMotion[(a << 2) + k] = in.readShort();
			}
			frameCount[a] = in.readShort();
			actionFrames[a] = readShorts(in, frameCount[a] * 2);
		}
	}

	private static short[] readShorts(DataInputStream in, int n) throws IOException {
		short[] values = new short[n];
		for (int i = 0; i < n; i++) {
			values[i] = in.readShort();
		}
		return values;
	}

	public int getFrame(int action, int index) {
		// Any action or index out of range gives -1 instead of an exception, so callers must test
		// for it before using the frame.
		if (action < 0 || action >= frameCount.length || index < 0 || index >= frameCount[action]) {
			return -1;
		}
		// Entries are (frame, ticks) pairs, so entry 3 reads its frame at offset 6 and its ticks
		// at 7.
		return actionFrames[action][index << 1];
	}

	/** Binds the sheet the level loaded (null when this level did not load it). */
	public void reset() {
		image = MenuScreen.spriteImages[sheet];
	}
}

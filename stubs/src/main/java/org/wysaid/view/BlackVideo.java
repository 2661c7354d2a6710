// Part of the stand-in for org.wysaid.view.CameraRecordGLSurfaceView: writes a black H.264 video, as a recorder with no camera would.
package org.wysaid.view;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.MemoryDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.builder.Fragmenter;
import com.googlecode.mp4parser.authoring.tracks.h264.H264TrackImpl;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The stream is H.264 baseline at 10 frames a second: a first frame whose macroblocks are stored
 * uncompressed (I_PCM, black), then frames that skip every macroblock, so they repeat it.
 */
class BlackVideo {

	private static final int FPS = 10;

	private final int widthMbs;
	private final int heightMbs;
	private final ByteArrayOutputStream stream = new ByteArrayOutputStream();
	private final ByteArrayOutputStream rbsp = new ByteArrayOutputStream();
	private int current;
	private int bits;

	/** width and height in pixels, rounded up to whole 16-pixel macroblocks. */
	BlackVideo(int width, int height) {
		widthMbs = (width + 15) / 16;
		heightMbs = (height + 15) / 16;
	}

	/** Writes an MP4 of at least one frame, lasting about millis, into path. */
	void write(long millis, String path) throws IOException {
		// sequence parameter set: baseline, level 3, picture order type 2, one reference frame
		u(8, 66);
		u(8, 0xC0);
		u(8, 30);
		ue(0);
		ue(0);
		ue(2);
		ue(1);
		u(1, 0);
		ue(widthMbs - 1);
		ue(heightMbs - 1);
		u(1, 1);
		u(1, 1);
		u(1, 0);
		u(1, 0);
		nal(0x67);
		// picture parameter set: CAVLC, no slice groups, QP 26
		ue(0);
		ue(0);
		u(1, 0);
		u(1, 0);
		ue(0);
		ue(0);
		ue(0);
		u(1, 0);
		u(2, 0);
		ue(0);
		ue(0);
		ue(0);
		u(1, 0);
		u(1, 0);
		u(1, 0);
		nal(0x68);
		// the first frame: an I slice of I_PCM macroblocks, luma 16 and chroma 128 (black)
		ue(0);
		ue(7);
		ue(0);
		u(4, 0);
		ue(0);
		u(1, 0);
		u(1, 0);
		ue(0);
		for (int mb = 0; mb < widthMbs * heightMbs; mb++) {
			ue(25);
			while (bits != 0) {
				u(1, 0);
			}
			for (int i = 0; i < 256; i++) {
				u(8, 16);
			}
			for (int i = 0; i < 128; i++) {
				u(8, 128);
			}
		}
		nal(0x65);
		// the next frames: P slices that skip every macroblock
		long frames = Math.max(1, millis * FPS / 1000);
		for (int frame = 1; frame < frames; frame++) {
			ue(0);
			ue(5);
			ue(0);
			u(4, frame % 16);
			u(1, 0);
			u(1, 0);
			u(1, 0);
			ue(0);
			ue(widthMbs * heightMbs);
			nal(0x61);
		}

		Movie movie = new Movie();
		movie.addTrack(new H264TrackImpl(new MemoryDataSourceImpl(stream.toByteArray()), "und", FPS, 1));
		DefaultMp4Builder builder = new DefaultMp4Builder();
		// One chunk for the whole track: the default cuts by time and leaves a track of a second
		// or less with none.
		builder.setFragmenter(new Fragmenter() {
			@Override
			public long[] sampleNumbers(Track track) {
				return new long[] {1};
			}
		});
		Container mp4 = builder.build(movie);
		FileOutputStream out = new FileOutputStream(path);
		try {
			mp4.writeContainer(out.getChannel());
		} finally {
			out.close();
		}
	}

	/** value as n bits, the highest first. */
	private void u(int n, int value) {
		for (int i = n - 1; i >= 0; i--) {
			current = (current << 1) | ((value >> i) & 1);
			if (++bits == 8) {
				rbsp.write(current);
				current = 0;
				bits = 0;
			}
		}
	}

	/** value as an unsigned Exp-Golomb code (se(0) is the same as ue(0)). */
	private void ue(int value) {
		int length = 32 - Integer.numberOfLeadingZeros(value + 1);
		u(length - 1, 0);
		u(length, value + 1);
	}

	/** Ends the unit with its trailing bits and adds it to the stream, escaping 00 00 0x. */
	private void nal(int header) {
		u(1, 1);
		while (bits != 0) {
			u(1, 0);
		}
		stream.write(0);
		stream.write(0);
		stream.write(0);
		stream.write(1);
		stream.write(header);
		int zeros = 0;
		for (byte b : rbsp.toByteArray()) {
			if (zeros == 2 && (b & 0xFF) <= 3) {
				stream.write(3);
				zeros = 0;
			}
			stream.write(b);
			zeros = b == 0 ? zeros + 1 : 0;
		}
		rbsp.reset();
	}
}

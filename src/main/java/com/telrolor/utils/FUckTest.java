package com.telrolor.utils;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Joins recorded MP4 parts into one video.
 */
public class FUckTest {

	/**
	 * Writes the parts, in the given order, into one MP4 at outPath: their video tracks follow
	 * one another, and so do their sound tracks.
	 */
	public static void appendVideo(String[] paths, String outPath) throws IOException {
		List<Track> videoTracks = new ArrayList<Track>();
		List<Track> audioTracks = new ArrayList<Track>();
		for (String path : paths) {
			Movie movie = MovieCreator.build(path);
			for (Track track : movie.getTracks()) {
				if ("vide".equals(track.getHandler())) {
					videoTracks.add(track);
				} else if ("soun".equals(track.getHandler())) {
					audioTracks.add(track);
				}
			}
		}
		Movie result = new Movie();
		if (!videoTracks.isEmpty()) {
			result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
		}
		if (!audioTracks.isEmpty()) {
			result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
		}
		Container out = new DefaultMp4Builder().build(result);
		RandomAccessFile file = new RandomAccessFile(outPath, "rw");
		try {
			FileChannel channel = file.getChannel();
			// A file left from before must not keep a longer tail.
			channel.truncate(0);
			out.writeContainer(channel);
		} finally {
			file.close();
			for (Track track : videoTracks) {
				track.close();
			}
			for (Track track : audioTracks) {
				track.close();
			}
		}
	}
}

/*
 * One model read from a plain text file: lines "v x y z u v" give a vertex (position and texture
 * coordinate), lines "f a b c" a triangle of 0-based vertex indices; blank lines and lines
 * starting with # are skipped. Anything else is refused with an IOException naming the file and
 * line.
 */
package org.nortavo.livewallpapertulips.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ModelContainer {

	/** Interleaved x, y, z, u, v per vertex. */
	public final float[] vertices;
	/** Three vertex indices per triangle. */
	public final short[] indices;

	public ModelContainer(InputStream in, String fileName) throws IOException {
		ArrayList<Float> v = new ArrayList<Float>();
		ArrayList<Short> f = new ArrayList<Short>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		String line;
		int lineNumber = 0;

		while ((line = reader.readLine()) != null) {
			lineNumber++;
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#"))
				continue;

			String[] parts = line.split("\\s+");
			try {
				if (parts[0].equals("v") && parts.length == 6) {
					for (int i = 1; i < 6; i++)
						v.add(Float.parseFloat(parts[i]));
				} else if (parts[0].equals("f") && parts.length == 4) {
					for (int i = 1; i < 4; i++)
						f.add(Short.parseShort(parts[i]));
				} else {
					throw new NumberFormatException();
				}
			} catch (NumberFormatException e) {
				throw new IOException(fileName + ": line " + lineNumber + " is malformed: " + line);
			}
		}

		vertices = new float[v.size()];
		for (int i = 0; i < vertices.length; i++)
			vertices[i] = v.get(i);
		indices = new short[f.size()];
		for (int i = 0; i < indices.length; i++)
			indices[i] = f.get(i);
	}
}

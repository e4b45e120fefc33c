package com.solralix.service;

import static org.junit.Assert.assertArrayEquals;

import com.solralix.server.ServerRule;
import com.solralix.x585.entity.XFile;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadFileThreadTest {

	@Rule
	public ServerRule server = new ServerRule();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void anUploadedFileGetsTheKeyTheServerKeptItUnderAsItsMid() throws Exception {
		File picture = folder.newFile("bg.jpg");
		byte[] bytes = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, '\r', '\n', 4};
		Files.write(picture.toPath(), bytes);
		XFile file = new XFile();
		file.setFullPath(picture.getPath());

		XFile uploaded = new UploadFileThread(file, null).call();

		assertArrayEquals(bytes, server.state().files.get(Integer.parseInt(uploaded.getMid())));
	}
}

/*
 * Robolectric tests of MobileDataTool's static parsers, fed with in-memory XML strings that carry
 * a utf-8 prolog. Each test builds a small document and checks the parsed ScreenGroup,
 * CommonResource, BgResource or PackResource objects. They cover values taken directly from
 * attributes, defaults for empty elements, and fields derived from the extend flags, the zip name,
 * the url and files on disk.
 */
package com.fentalix.controler.tools;

import android.content.Context;

import com.fentalix.screensaver.controler.content.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.*;
import java.util.ArrayList;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MobileDataToolParseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static InputStream xml(String body) {
        // getBytes uses the platform charset; the bodies are plain ASCII, so the result still
        // matches the declared utf-8.
        return new ByteArrayInputStream(("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + body).getBytes());
    }

    private static String pack(String id, String extend, String intro) {
        // introduction is left out entirely when intro is null, so that case can be tested;
        // zipName k<id>.zip is where the expected key k<id> comes from.
        return "<pack id='" + id + "' extend='" + extend + "' pointspay='4' rated='3.5' bgType='1' download='7'"
                + " alike='8' zipName='k" + id + ".zip'" + (intro == null ? "" : " introduction='" + intro + "'") + "/>";
    }

    @Test
    public void screenGroupsAreReadFromDataTags() {
        ArrayList groups = MobileDataTool.parseScreenGroups(xml("<datas><data id='1' name='A'/><data id='2' name='B'/></datas>"));
        assertEquals(2, groups.size());
        assertEquals("2", ((ScreenGroup) groups.get(1)).getTypeId());
        assertEquals("B", ((ScreenGroup) groups.get(1)).getTypeName());
    }

    @Test
    public void resourceListReadsFlagsFromExtendAndKeyFromZipName() {
        // Pack 1 has a four-digit extend and an ad_ introduction, pack 2 a one-digit extend, and
        // pack 3 no introduction at all.
        ArrayList list = MobileDataTool.parseResourceList(
                xml("<packs>" + pack("1", "1011", "ad_x") + pack("2", "5", "plain") + pack("3", "5", null) + "</packs>"), context);
        CommonResource full = (CommonResource) list.get(0);
        // With extend 1011 the flags come out as innerWallpaper 1, headerChange 0, movingBg 1 and
        // staticBg 1, and zipName k1.zip gives key k1.
        assertEquals("1", full.getInnerWallpaper());
        assertEquals("0", full.getHeaderChange());
        assertEquals("1", full.getMovingBg());
        assertEquals("1", full.getStaticBg());
        assertEquals("k1", full.getResourceKey());
        assertEquals("undownloaded", full.getResourceCanUse());
        assertTrue(full.getIsAD());
        CommonResource shortExtend = (CommonResource) list.get(1);
        // With a short extend such as 5, the whole value lands in staticBg and movingBg stays 0.
        assertEquals("5", shortExtend.getStaticBg());
        assertEquals("0", shortExtend.getMovingBg());
        assertFalse(shortExtend.getIsAD());
        assertFalse(((CommonResource) list.get(2)).getIsAD()); // a pack without an introduction
    }

    @Test
    public void resourceDescriptorFillsFieldsAndDefaults() {
        CommonResource r = MobileDataTool.parseResource(xml("<r><prjocet name='N'/><secretword key='k'/><integral/><version/>"
                + "<switchers internalwp='1'/><keywords words='w'/></r>"), "9");
        assertEquals("9", r.getResourceId());
        assertEquals("N", r.getResourceDescription());
        assertEquals("k", r.getResourceKey());
        // integral and version are empty elements, so pay point 2 and version 1.0 are the defaults
        // expected; prjocet supplies the description.
        assertEquals(2, r.getPayPoint());
        assertEquals("1.0", r.getVersion());
        assertEquals("1", r.getInnerWallpaper());
        assertEquals("w", r.getKeyWords());
    }

    @Test
    public void backgroundsAndPacksTakeNameFromUrlAndMarkDownloadedPictures() throws Exception {
        String body = "<packs><pack samallimgpath='http://h/bg/sea.jpg' imgspath='http://h/bg/sea_b.jpg'/></packs>";
        BgResource bg = (BgResource) MobileDataTool.parseBgResources(xml(body), context).get(0);
        assertEquals("sea", bg.getName());
        assertNull(bg.getDownloadStatus());
        PackResource pack = (PackResource) MobileDataTool.parsePackResources(xml(body), context).get(0);
        // Both parsers read the same body yet give different big picture paths, so backgrounds and
        // packs keep their pictures apart.
        assertNotEquals(bg.getBigPicturePath(), pack.getBigPicturePath());
        File big = new File(pack.getBigPicturePath());
        // Creating a file at the pack's path makes the next parse report downloaded, whereas the
        // background had no status.
        big.getParentFile().mkdirs();
        big.createNewFile();
        pack = (PackResource) MobileDataTool.parsePackResources(xml(body), context).get(0);
        assertEquals("downloaded", pack.getDownloadStatus());
    }
}

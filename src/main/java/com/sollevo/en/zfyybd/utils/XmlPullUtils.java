/*
 * Parses XML course lists from a stream with a pull parser into entity lists. Each method creates
 * its list at the chapters start tag and starts a new entity at each chapter or lesson start tag.
 * It fills that entity from child elements with nextText and adds it to the list at the matching
 * end tag. After each chapter, wonderXmlPull also serializes the chapters gathered so far and
 * passes the bytes to T_AppChaptersDao. Any exception during parsing is printed, and the method
 * returns null instead of a list.
 */
package com.sollevo.en.zfyybd.utils;

import android.content.Context;

import com.sollevo.en.zfyybd.dbo.dao.T_AppChaptersDao;
import com.sollevo.en.zfyybd.entity.AppChapterEntity;
import com.sollevo.en.zfyybd.entity.ChapterEntity;
import com.sollevo.en.zfyybd.entity.EnFileEntity;
import com.sollevo.en.zfyybd.entity.VoiceCoursesFileEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlPullUtils {
	/**
	 * These static serialization streams and the dao are replaced on each use and are shared by
	 * every call of wonderXmlPull.
	 */
	private static ByteArrayOutputStream bos;
	private static ObjectOutputStream out;
	private static T_AppChaptersDao t_AppChaptersDao;

	public static ArrayList<ChapterEntity> wonderXmlPull(Context con,
			InputStream inputStream, int arrLength, String chapterXMLName) {
		int eventCode;
		ArrayList<ChapterEntity> wonderEntitys = null;
		ChapterEntity showEntity = null;
		AppChapterEntity appChapterEntity = null;
		String[] wText = null;
		String tagName = null;
		try {
			t_AppChaptersDao = new T_AppChaptersDao(con);
			XmlPullParser xmlParser = XmlPullParserFactory.newInstance()
					.newPullParser();
			xmlParser.setInput(inputStream, "UTF-8");
			int j = 0;
			// getName is null for text and document events, so each tag test puts the string
			// literal first, and a null name simply matches nothing.
			for (eventCode = xmlParser.getEventType(); eventCode != XmlPullParser.END_DOCUMENT; eventCode = xmlParser.next()) {
				tagName = xmlParser.getName();
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					if ("chapters".equals(tagName)) {

						wonderEntitys = new ArrayList<ChapterEntity>();
						appChapterEntity = new AppChapterEntity();
					} else if ("chapter".equals(tagName)) {
						showEntity = new ChapterEntity();
						// Titles go into a fixed array of arrLength slots, and j restarts at 0 for
						// each chapter. A chapter with more s elements than arrLength runs j past
						// the array, which ends in the catch and a null result. A chapter with
						// fewer leaves the remaining slots null.
						wText = new String[arrLength];
						j = 0;
					} else if ("n".equals(tagName)) {

						// nextText reads the element's text and leaves the parser on that
						// element's end tag, so the loop's next call moves past it without the
						// switch seeing it.
						showEntity.setChapter_id(Integer.parseInt(xmlParser
								.nextText()));
					} else if ("s".equals(tagName)) {

						wText[j] = xmlParser.nextText();
						j++;
					}
					break;
				case XmlPullParser.END_TAG:
					if ("chapter".equals(tagName)) {
						showEntity.setChapter_title(wText);
						showEntity.setcLessonName(chapterXMLName);
						wonderEntitys.add(showEntity);
						appChapterEntity.setChapterEntitys(wonderEntitys);
						// The snapshot written here holds every chapter seen so far. After three
						// chapters the dao has been called three times, and the last call carries
						// all three.
						bos = new ByteArrayOutputStream();
						out = new ObjectOutputStream(bos);
						out.writeObject(appChapterEntity);
						bos.close();
						out.close();
						t_AppChaptersDao.addAppChapters(bos.toByteArray(),
								chapterXMLName);
					}
					break;
				default:
					break;
				}

			}
			return wonderEntitys;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A list cut short by an error is not handed on as if it were whole.
		return null;
	}

	
	
	public static ArrayList<VoiceCoursesFileEntity> voiceCourseFileXmlPull(InputStream inputStream, Context con) {
		int eventCode;
		ArrayList<VoiceCoursesFileEntity> entitys = null;
		VoiceCoursesFileEntity entity = null;
		String tagName = null;
		try {
			XmlPullParser xmlParser = XmlPullParserFactory.newInstance()
					.newPullParser();
			xmlParser.setInput(inputStream, "UTF-8");
			
			for (eventCode = xmlParser.getEventType(); eventCode != XmlPullParser.END_DOCUMENT; eventCode = xmlParser.next()) {
				tagName = xmlParser.getName();
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					if ("chapters".equals(tagName)) {
						
						entitys = new ArrayList<VoiceCoursesFileEntity>();
					} else if ("lesson".equals(tagName)) {
						// A title, voiceUrl or other child tag outside a lesson finds entity null
						// and throws into the catch. A lesson that comes before chapters leaves
						// entitys null and ends the same way.
						entity= new VoiceCoursesFileEntity();
					} else if ("title".equals(tagName)) {
						entity.setTitle(xmlParser.nextText());
					} else if ("voiceUrl".equals(tagName)) {
						entity.setVoiceUrl(xmlParser.nextText());
					}else if ("classId".equals(tagName)) {
						entity.setClassId(xmlParser.nextText());
					}else if ("lrcId".equals(tagName)) {
						entity.setLrcId(xmlParser.nextText());
					}else if ("lrcUrl".equals(tagName)) {
						entity.setLrcUrl(xmlParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("lesson".equals(tagName)) {
						
						entitys.add(entity);
					}
					break;
				default:
					break;
				}

			}
			return entitys;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	public static ArrayList<EnFileEntity> enFileEntityXmlPull(InputStream inputStream, Context con) {
		int eventCode;
		ArrayList<EnFileEntity> entitys = null;
		EnFileEntity entity = null;
		String tagName = null;
		try {
			XmlPullParser xmlParser = XmlPullParserFactory.newInstance().newPullParser();
			xmlParser.setInput(inputStream, "UTF-8");
			
			for (eventCode = xmlParser.getEventType(); eventCode != XmlPullParser.END_DOCUMENT; eventCode = xmlParser.next()) {
				tagName = xmlParser.getName();
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					// Follows the same pattern as voiceCourseFileXmlPull but reads only title and
					// fileId into each EnFileEntity.
					if ("chapters".equals(tagName)) {
						
						entitys = new ArrayList<EnFileEntity>();
					} else if ("lesson".equals(tagName)) {
						entity= new EnFileEntity();
					} else if ("title".equals(tagName)) {
						entity.setEnTitle(xmlParser.nextText());
					} else if ("fileId".equals(tagName)) {
						entity.setEnFileId(xmlParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("lesson".equals(tagName)) {
						
						entitys.add(entity);
					}
					break;
				default:
					break;
				}

			}
			return entitys;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}

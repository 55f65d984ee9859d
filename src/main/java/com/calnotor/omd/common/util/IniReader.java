/*
 * Loads a UTF-8 ini file once into a map at construction and answers lookups by section and key.
 */
package com.calnotor.omd.common.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 类名称：IniReader
 * 内容摘要：读取ini配置文件（[section]、key=value，以;或#开头为注释）
 */
public class IniReader {

	/**
	 * 配置项，键为“节\n键名”
	 */
	private final Map<String, String> values = new HashMap<String, String>();

	public IniReader(String filename) throws IOException{
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filename), "UTF-8"))) {
			String section = "";
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				int split = line.indexOf('=');
				// Bracket lines are tested first, so "[a=b]" is read as a section. Key lines
				// before any section fall under the section "".
				if (line.startsWith("[") && line.endsWith("]")) {
					section = line.substring(1, line.length() - 1).trim();
				} else if (split > 0 && !line.startsWith(";") && !line.startsWith("#")) {
					values.put(section + "\n" + line.substring(0, split).trim(), line.substring(split + 1).trim());
				}
			}
		}
	}

	/**
	 * 取得配置值，没有时为null
	 */
	public String getValue(String section, String key){
		return values.get(section + "\n" + key);
	}
}

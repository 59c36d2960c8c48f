#!/usr/bin/env python3
"""Build step: makes aapt give every resource the id that BeautySPA/R.java names.

Writes <out>/values/public.xml (a <public> entry for each resource that res/ defines and R.java
numbers) and <out>/values/ids.xml (an <item> for every id and group_id that R.java names).
Usage: genres.py R.java res-dir out-dir
"""
import os, re, sys
from xml.etree import ElementTree

r_java, res_dir, out_dir = sys.argv[1:4]
numbers = {}
kind = None
for line in open(r_java, encoding="utf-8"):
	m = re.search(r"class (\w+) \{", line)
	if m:
		kind = m.group(1)
	m = re.search(r"int (\w+) = (\d+);", line)
	if m and kind != "styleable":
		numbers[(kind, m.group(1))] = int(m.group(2))

VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
	"array": "array", "string-array": "array", "integer-array": "array", "attr": "attr",
	"bool": "bool", "integer": "integer", "drawable": "drawable"}
defined = {}
for folder in sorted(os.listdir(res_dir)):
	path = os.path.join(res_dir, folder)
	kind = folder.split("-")[0]
	for name in sorted(os.listdir(path)):
		if kind != "values":
			defined[(kind, name.split(".")[0])] = name.split(".")[0]
			continue
		for el in ElementTree.parse(os.path.join(path, name)).getroot().iter():
			tag = el.get("type") if el.tag == "item" else VALUE_TAGS.get(el.tag)
			if tag and el.get("name") and ":" not in el.get("name"):
				defined[(tag, el.get("name").replace(".", "_"))] = el.get("name")

os.makedirs(os.path.join(out_dir, "values"), exist_ok=True)
with open(os.path.join(out_dir, "values", "ids.xml"), "w", encoding="utf-8") as f:
	f.write("<resources>\n")
	for (kind, name) in sorted(numbers):
		if kind in ("id", "group_id"):
			f.write('\t<item type="%s" name="%s"/>\n' % (kind, name))
			defined[(kind, name)] = name
	f.write("</resources>\n")
with open(os.path.join(out_dir, "values", "public.xml"), "w", encoding="utf-8") as f:
	f.write("<resources>\n")
	for key in sorted(defined):
		if key in numbers:
			f.write('\t<public type="%s" name="%s" id="0x%08x"/>\n' % (key[0], defined[key], numbers[key]))
	f.write("</resources>\n")

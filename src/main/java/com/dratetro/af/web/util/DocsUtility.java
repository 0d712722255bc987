/*
 * Writes documentation pages as HTML into a caller's StringBuilder. One method builds a table of
 * sample applications read from a samples text file; the other documents one node type or every
 * known node type. Each method writes its own head, which links the VDAB_Docs stylesheet, and its
 * own body, so each produces a complete fragment and neither calls the other.
 */
package com.dratetro.af.web.util;

import com.dratetro.af.AnalysisNode;
import com.dratetro.af.classload.AnalysisClass;
import com.dratetro.af.constants.ContainerDefaults;
import com.dratetro.af.datatypes.AFFile;
import com.dratetro.af.datatypes.AOTypeInfo;
import com.dratetro.af.util.StringUtility;
import com.dratetro.af.web.ao.NodeDoc_wb;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class DocsUtility
{
	public static void buildSamplesSection(StringBuilder s)
	{
		BufferedReader bufferedReader = null;

		s.append("\n<head>");
		s.append("<link rel=\"stylesheet\" type=\"text/css\" href=\""
				+ ContainerDefaults.AF_WEBAPP_FILESERVERPATH + "?dir=web/css&name=");
		s.append("VDAB_Docs");
		s.append("&type=css\">");
		s.append("\n</head>");
		s.append("\n<body>");

		try
		{
			s.append("\n<div class=\"sample_table\" >");
			s.append("\n<table >");

			File file = new AFFile(ContainerDefaults.WEB_DOCPAGES_SUBDIR, "samples",
					"txt", 1).getFile();
			bufferedReader = new BufferedReader(new FileReader(file));
			String line = null;

			// Build the list of sample apps, and build links to each
			while ((line = bufferedReader.readLine()) != null)
			{
				// Each line is split on '|'. Lines giving fewer than three tokens are skipped and
				// tokens after the third are ignored, so "Sorter|host:8080|Sorts input" yields a
				// name, a host and a description.
				String[] tokens = StringUtility.parseLine(line, "|");

				if (tokens.length >= 3)
				{
					String appName = tokens[0];
					String host = tokens[1];
					String desc = tokens[2];

					String location = null;

					if (host != null && host.length() > 0)
					{
						location = "http://" + host + "/vdab/apps/" + appName;
					}

					// For each application link.

					s.append("\n<tr border=\"1\" >");

					// build the icon link
					s.append("\n<td class=\"icon\" >");

					if (location != null)
					{
						s.append("\n<a href=\"").append(location).append("\" >");
					}

					s.append("<img src=\"" + ContainerDefaults.AF_WEBAPP_FILESERVERPATH
							+ "?dir=");
					s.append("web/icons");
					s.append("&name=");
					s.append("webapp");
					s.append("&type=png\" width=\"40px\" height=\"40px\">");

					if (location != null)
					{
						s.append("</a>");
					}

					s.append("\n</td>");

					// build the application link
					s.append("\n<td class=\"name\" >");

					appName = StringUtility.spaceObjectName(appName);

					s.append(appName);
					s.append("\n</td>");

					// build the description cell
					s.append("\n<td  class=\"desc\" >");
					s.append(desc);
					s.append("\n</td>");

					s.append("\n</tr>");

				}

			}

			s.append("\n</table >");
			s.append("\n</div >");

		}
		catch (Exception failed)
		{
		}

		finally
		{
			// close the file reader.
			if (bufferedReader != null)
			{
				try
				{
					bufferedReader.close();
				}
				catch (IOException ec)
				{
				}
			}

		}

		// Appended after the finally block, so the body tag is written even when reading the
		// samples file stops on an exception.
		s.append("\n</body>");

	}

	public static void buildNodeDocs(StringBuilder s, String type)
	{
		s.append("\n<head>");
		s.append("<link rel=\"stylesheet\" type=\"text/css\" href=\""
				+ ContainerDefaults.AF_WEBAPP_FILESERVERPATH + "?dir=web/css&name=");
		s.append("VDAB_Docs");
		s.append("&type=css\">");
		s.append("\n</head>");
		s.append("\n<body>");

		// The type is matched without regard to case. "ALL" and "ALLGOOD" cover every node type,
		// and any other text is taken as the name of a single node type. A type with no sample
		// node adds nothing.
		if (type.equalsIgnoreCase("ALLGOOD") || type.equalsIgnoreCase("ALL"))
		{
			boolean showAll = type.equalsIgnoreCase("ALL");

			AOTypeInfo[] types = AnalysisClass.getAllNodesTypes();

			for (AOTypeInfo atype : types)
			{
				AnalysisNode node = AnalysisClass.getSampleNode(atype.getName());

				if (node != null)
				{
					// Include node details unless its quality is 6, 0 or 5
					// and not all nodes are requested.
					int quality = node.get_NodeQuality();

					// With "ALLGOOD", a node of quality 5 is left out and a node of quality 3 is
					// written; with "ALL", both are written, each followed by an <hr>.
					if (showAll
							|| (quality != 6 && quality != 0 && quality != 5))
					{
						NodeDoc_wb.build(s, atype.getName(), node);
						s.append("<hr>");
					}
				}

			}

		}

		else
		{

			AnalysisNode node = AnalysisClass.getSampleNode(type);

			if (node != null)
			{
				NodeDoc_wb.build(s, type, node);

				s.append("<hr>");

			}

		}

		s.append("\n</body>");

	}

}

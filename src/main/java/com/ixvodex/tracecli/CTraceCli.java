package com.ixvodex.tracecli;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Client du serveur trace.
 * Protocole : une connexion TCP (le canal) vers host:port ; chaque ligne de trace acceptée
 * par le niveau est envoyée en UTF-8 sous la forme "<nom du client>|<ligne>\n".
 * Si le serveur ne répond pas, les lignes sont perdues sans erreur et la connexion est
 * retentée après RETRY_DELAY_MS. Aucune exception ne remonte à l'appelant.
 **/
public class CTraceCli extends CTracerBase
{
	/** Hôte par défaut du serveur trace */
	private static final String HOST_DEFAULT = "localhost";
	/** Port par défaut du serveur trace */
	private static final int PORT_DEFAULT = 1515;

	private static final char SEPARATOR = '|';
	private static final int CONNECT_TIMEOUT_MS = 1000;
	private static final long RETRY_DELAY_MS = 10000;

	private final String pClientName;
	private final boolean pTraceOn;
	private final String pHost;
	private final int pPort;
	private final int pLevel;

	private Socket pSocket = null;
	private Writer pWriter = null;
	private long pRetryTime = 0;

	/**
	 * Constructeur
	 * @param aClientName nom du client (préfixe de chaque ligne)
	 * @param aTraceOn envoi des lignes au serveur actif
	 * @param aDefaultHost hôte du serveur (null : localhost)
	 * @param aDefaultPort port du serveur (&lt;= 0 : 1515)
	 * @param aDefaultLevel niveau maximum des lignes envoyées (0 à 9)
	 */
	public CTraceCli(String aClientName, boolean aTraceOn, String aDefaultHost, int aDefaultPort, int aDefaultLevel)
	{
		pClientName = (aClientName == null) ? "" : aClientName;
		pTraceOn = aTraceOn;
		pHost = (aDefaultHost == null || aDefaultHost.trim().isEmpty()) ? HOST_DEFAULT : aDefaultHost.trim();
		pPort = (aDefaultPort <= 0) ? PORT_DEFAULT : aDefaultPort;
		pLevel = aDefaultLevel;
	}

	@Override
	public int getLevel()
	{
		return pLevel;
	}

	@Override
	public boolean traceLevelFilter(int aLevelDebug)
	{
		return pTraceOn && aLevelDebug <= pLevel;
	}

	/**
	 * Envoie la ligne au serveur trace, ou la perd si le serveur est injoignable.
	 */
	@Override
	protected synchronized void writeLine(String aLine)
	{
		try
		{
			if (pWriter == null)
			{
				if (System.currentTimeMillis() < pRetryTime)
				{
					return;
				}
				pSocket = new Socket();
				pSocket.connect(new InetSocketAddress(pHost, pPort), CONNECT_TIMEOUT_MS);
				pWriter = new OutputStreamWriter(pSocket.getOutputStream(), StandardCharsets.UTF_8);
			}
			pWriter.write(pClientName + SEPARATOR + aLine + '\n');
			pWriter.flush();
		}
		catch (IOException | RuntimeException e)
		{
			destroyAllChanels();
			pRetryTime = System.currentTimeMillis() + RETRY_DELAY_MS;
		}
	}

	/**
	 * Ferme la connexion au serveur trace (une ligne suivante la rouvre).
	 */
	public synchronized void destroyAllChanels()
	{
		if (pSocket != null)
		{
			try
			{
				pSocket.close();
			}
			catch (IOException e)
			{
				// fermeture : rien à faire
			}
		}
		pSocket = null;
		pWriter = null;
	}

	/**
	 * Description du client.
	 */
	public synchronized String toStringDescr()
	{
		return new StringBuilder()
			.append("TraceCli=[").append(pClientName)
			.append("] TraceOn=[").append(pTraceOn)
			.append("] Server=[").append(pHost).append(':').append(pPort)
			.append("] Level=[").append(pLevel)
			.append("] Connected=[").append(pWriter != null)
			.append(']').toString();
	}
}
